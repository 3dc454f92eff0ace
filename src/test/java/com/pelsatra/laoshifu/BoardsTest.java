/*
 * Runs Robolectric UI tests over the Qiuzhi and Zhaopin screens. Entries are posted through the
 * publish forms to TestServer, then looked for on the public boards under spinner filters and on
 * the owner's My screens, where they are edited, closed, restored or deleted. Each test signs in
 * with its own phone number. The helpers share one pattern: act on a view, idle the main looper,
 * then poll with TestServer.await until the list or form reaches the expected state, because
 * answers arrive asynchronously. texts reads rows by binding each adapter position into a new
 * holder, while open lays the list out, because a click needs an attached row.
 */
package com.pelsatra.laoshifu;

import static android.os.Looper.getMainLooper;
import static com.pelsatra.laoshifu.TestServer.await;
import static com.pelsatra.laoshifu.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelsatra.laoshifu.activity.ChatActivity;
import com.pelsatra.laoshifu.activity.EditQiuzhiPublishActivity;
import com.pelsatra.laoshifu.activity.EditZhaopinPublishActivity;
import com.pelsatra.laoshifu.activity.MyQiuzhiActivity;
import com.pelsatra.laoshifu.activity.MyQiuzhiDetailActivity;
import com.pelsatra.laoshifu.activity.MyZhaopinActivity;
import com.pelsatra.laoshifu.activity.MyZhaopinDetailActivity;
import com.pelsatra.laoshifu.activity.QiuzhiActivity;
import com.pelsatra.laoshifu.activity.QiuzhiDetailActivity;
import com.pelsatra.laoshifu.activity.QiuzhiPublishActivity;
import com.pelsatra.laoshifu.activity.ZhaopinActivity;
import com.pelsatra.laoshifu.activity.ZhaopinPublishActivity;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.utils.CityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    @Before
    public void setUp() throws Exception {
        // TestServer has to be running before CityUtil or any screen sends a request.
        TestServer.start();
        // Drains work already queued on the main looper before CityUtil is initialized.
        shadowOf(getMainLooper()).idle();
        CityUtil.getInstance().init(RuntimeEnvironment.getApplication());
        // CityUtil loads districts asynchronously. Index 0 of the sorted array is 全部, as
        // CoreRulesTest shows, so finding 兰山区 at index 1 means the default location's districts
        // are loaded before any form fills its county spinner.
        await(() -> CityUtil.getInstance().getAreaArraySort() != null && "兰山区".equals(CityUtil.getInstance().getAreaArraySort()[1]));
    }

    /**
     * Selects the spinner entry whose text equals item. If no entry matches, the selection stays
     * as it was and nothing fails.
     */
    private static void select(Activity activity, int spinnerId, String item) throws Exception {
        // Polling until the clock passes this deadline gives a fixed 300 ms pause, so spinner
        // adapters filled asynchronously can settle first.
        long settled = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settled);
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // The loop does not break, so if several positions match, the last one ends up selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i, true);
            }
        }
        // Idling delivers the selection callback, so any reload the spinner change starts is
        // actually sent.
        shadowOf(getMainLooper()).idle();
    }

    /** One text view of every row the list's adapter shows. */
    private static List<String> texts(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // Each position is bound into its own freshly created holder of view type 0. Rows that are
        // off screen or not laid out are therefore read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            // The row layout must contain a TextView with this id, or the cast fails on the null
            // lookup.
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> titles(View root) {
        return texts(root, R.id.tvTitle);
    }

    /**
     * Reads titles and salaries in two separate passes and pairs them by index. With duplicate
     * titles the first row is used. A missing title gives indexOf -1, and get then throws.
     */
    private static String salary(View root, String title) {
        return texts(root, R.id.tvSalary).get(titles(root).indexOf(title));
    }

    /**
     * Waits for appearance or disappearance alike, as listed decides. Titles are read afresh on
     * each poll, so adapter updates from server answers are seen.
     */
    private static void awaitListed(View root, String title, boolean listed) throws Exception {
        await(() -> titles(root).contains(title) == listed);
    }

    /**
     * Filters chosen earlier on the same board stay selected, so each call narrows the list on top
     * of the previous choices.
     */
    private static void awaitFiltered(Activity board, int spinnerId, String item, String title, boolean listed) throws Exception {
        select(board, spinnerId, item);
        awaitListed(board.getWindow().getDecorView(), title, listed);
    }

    /** Clicks the row with that title and returns the screen it starts. */
    private static Intent open(Activity host, View root, String title) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        // A RecyclerView only hands out holders for attached rows. Measuring and laying it out
        // 4000 px tall gives rows further down a holder as well.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // The adapter position comes from the first row whose title matches. The shadow records
        // the started activity instead of launching it, and getNextStartedActivity hands that
        // intent back.
        list.findViewHolderForAdapterPosition(titles(root).indexOf(title)).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The county spinner shows the default 兰山区 only once the form's asynchronous district load has
     * finished. The generic type lets callers keep the concrete form class.
     */
    private static <T extends Activity> T awaitCounty(T form, int countyId) throws Exception {
        await(() -> "兰山区".equals(((Spinner) form.findViewById(countyId)).getSelectedItem()));
        shadowOf(getMainLooper()).idle();
        return form;
    }

    /**
     * Fills every required field and posts, leaving the county at 兰山区, which the board tests then
     * filter on. unit is the salary unit entry; the detail screen later joins amount and unit, so
     * 200 with 天 shows as 200元/天.
     */
    private static void postQiuzhi(String category, String salary, String unit, String require) throws Exception {
        QiuzhiPublishActivity form = awaitCounty(Robolectric.setupActivity(QiuzhiPublishActivity.class), R.id.spWorkCounty_qiuzhi);
        select(form, R.id.spWorkWant_qiuzhi, category);
        select(form, R.id.salaryExpect_sp_qiuzhi, unit);
        type(form, R.id.etSalaryNum, salary);
        type(form, R.id.etSkill, "能吃苦");
        type(form, R.id.etWorkRequire, require);
        type(form, R.id.etUserName, "王强");
        form.findViewById(R.id.publishBtn).performClick();
        // The tests rely on the form closing itself once the post succeeds. A refused post leaves
        // it open, as postsWithAMissingFieldAreRefused checks.
        await(form::isFinishing);
    }

    /**
     * intent is the one the board's publish button started, or null to open the form by itself.
     * The salary is always 4000 per 月, so later assertions expect 4000元/月 and test it against the
     * 3000 and 5000 monthly filters.
     */
    private static void postZhaopin(Intent intent, String category, String title) throws Exception {
        ZhaopinPublishActivity form = awaitCounty(Robolectric.buildActivity(ZhaopinPublishActivity.class, intent).setup().get(), R.id.spCounty_zhaopin);
        select(form, R.id.jobCategory_zhaopin, category);
        select(form, R.id.spSalaryUnit, "月");
        type(form, R.id.et_zhaopinTitle, title);
        type(form, R.id.et_zhaopinNumber, "3");
        type(form, R.id.et_salaryExpect, "4000");
        type(form, R.id.et_addressDetail_zhaopin, "通达路1号");
        type(form, R.id.jobDescription_zhaopin, "长期");
        type(form, R.id.companyName_zhaopin, "临沂包装厂");
        type(form, R.id.contacter_zhaopin, "李经理");
        form.findViewById(R.id.publishBtn_zhaopin).performClick();
        await(form::isFinishing);
    }

    /**
     * Presses the positive button of the most recent alert dialog, which is the confirmation
     * raised by close, restore or delete. The idle then lets the click's request go out.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void jobSeekingEntryIsListedUnderItsCategoryAndAreaOnly() throws Exception {
        TestServer.signIn("13400000001", "1");
        postQiuzhi("文化传媒类", "150", "天", "找摄影助理工作");
        QiuzhiActivity board = Robolectric.setupActivity(QiuzhiActivity.class);
        // The 文化传媒类 category stays selected while the area changes. The post's default county 兰山区
        // shows the entry and 罗庄区 hides it. Switching the category at the end hides it again.
        awaitFiltered(board, R.id.spCategory, "文化传媒类", "找摄影助理工作", true);
        awaitFiltered(board, R.id.spArea, "罗庄区", "找摄影助理工作", false);
        awaitFiltered(board, R.id.spArea, "兰山区", "找摄影助理工作", true);
        awaitFiltered(board, R.id.spCategory, "包装印刷类", "找摄影助理工作", false);
    }

    @Test
    public void salaryFilterKeepsOnlyEntriesAboveIt() throws Exception {
        TestServer.signIn("13400000002", "1");
        postQiuzhi("商业服务类", "2500", "月", "找月薪2500的工作");
        QiuzhiActivity board = Robolectric.setupActivity(QiuzhiActivity.class);
        // The entry is 2500 per 月. It fails the daily filter even though 2500 is above 100, so the
        // filter compares the unit as well as the amount. It passes the 2000 monthly filter and
        // fails the 3000 one.
        awaitFiltered(board, R.id.spSalary, "日薪100元以上", "找月薪2500的工作", false);
        awaitFiltered(board, R.id.spSalary, "月薪2000元以上", "找月薪2500的工作", true);
        awaitFiltered(board, R.id.spSalary, "月薪3000元以上", "找月薪2500的工作", false);
    }

    @Test
    public void detailDialsOrChatsWithTheSeeker() throws Exception {
        String userId = TestServer.signIn("13400000003", "1");
        postQiuzhi("生活服务类", "200", "天", "找保洁工作");
        QiuzhiActivity board = Robolectric.setupActivity(QiuzhiActivity.class);
        awaitFiltered(board, R.id.spCategory, "生活服务类", "找保洁工作", true);
        // Building the detail activity from the intent that the row click started takes the place
        // of the real launch.
        QiuzhiDetailActivity detail = Robolectric.buildActivity(QiuzhiDetailActivity.class,
                open(board, board.getWindow().getDecorView(), "找保洁工作")).setup().get();
        assertEquals("200元/天", ((TextView) detail.findViewById(R.id.salaryExpectation_qiuzhi_detail)).getText().toString());

        detail.findViewById(R.id.contact_phone_qiuzhi_detail).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the phone number the seeker signed in with.
        assertEquals("tel:13400000003", dial.getDataString());
        detail.findViewById(R.id.contact_message_qiuzhi_detail).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the seeker's user id, the same one signIn returned.
        assertEquals(userId, chat.getStringExtra("userId"));
    }

    @Test
    public void detailOfAnEntryWithAnOldTypeIdOpens() {
        // The entry is built straight from JSON, so no server call is involved. jobType 9 matches
        // no category, and the screen must still open.
        PersonalJob job = new Gson().fromJson("{\"jobType\":\"9\",\"userSex\":\"0\",\"userName\":\"王强\",\"salaryType\":1,\"jobSalary\":120}", PersonalJob.class);
        QiuzhiDetailActivity detail = Robolectric.buildActivity(QiuzhiDetailActivity.class, new Intent().putExtra("personalJob", job)).setup().get();
        assertEquals("120元/天", ((TextView) detail.findViewById(R.id.salaryExpectation_qiuzhi_detail)).getText().toString());
        // The unmatched type leaves expected work blank, while salaryType 1 still renders as 元/天.
        assertEquals("", ((TextView) detail.findViewById(R.id.expectedWork_qiuzhi_detail)).getText().toString());
    }

    @Test
    public void ownerEditsClosesAndRestoresTheirEntry() throws Exception {
        TestServer.signIn("13400000004", "1");
        postQiuzhi("机械制造类", "6500", "月", "找机修工作");
        ActivityController<MyQiuzhiActivity> mine = Robolectric.buildActivity(MyQiuzhiActivity.class).setup();
        // A fresh post first shows on tab 0. After it is edited it is found on tab 1, after
        // closing on tab 2, and after restoring on tab 1 again.
        awaitListed(tab(mine, 0), "找机修工作", true);

        MyQiuzhiDetailActivity detail = Robolectric.buildActivity(MyQiuzhiDetailActivity.class,
                open(mine.get(), tab(mine, 0), "找机修工作")).setup().get();
        detail.findViewById(R.id.btn_edit_my_qiuzhi_detail).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        EditQiuzhiPublishActivity edit = awaitCounty(Robolectric.buildActivity(EditQiuzhiPublishActivity.class, editIntent).setup().get(),
                R.id.spWorkCounty_edit_qiuzhi_publish);
        // The edit form comes prefilled from the entry, here with the posted salary amount.
        assertEquals("6500", ((EditText) edit.findViewById(R.id.etSalaryNum_edit_qiuzhi_publish)).getText().toString());
        // An empty skill makes save stop with a toast before anything is sent.
        type(edit, R.id.etSkill_edit_qiuzhi_publish, "");
        edit.findViewById(R.id.saveBtn_edit_qiuzhi_publish).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入您的个人技能描述", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.etSkill_edit_qiuzhi_publish, "能吃苦");
        type(edit, R.id.etWorkRequire_edit_qiuzhi_publish, "找机修工作,可上夜班");
        type(edit, R.id.etUserName_edit_qiuzhi_publish, "王刚");
        type(edit, R.id.etAge_edit_qiuzhi_publish, "41");
        edit.findViewById(R.id.radioWoman_edit_qiuzhi_publish).performClick();
        edit.findViewById(R.id.saveBtn_edit_qiuzhi_publish).performClick();
        await(edit::isFinishing);
        // Robolectric does not route results between separately built activities, so the edit
        // screen's RESULT_OK is handed to the detail screen directly. The detail screen reacts by
        // finishing.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        // Cycling pause and resume makes the My screen load its tabs again, which is how changed
        // entries show up.
        mine.pause().resume();
        awaitListed(tab(mine, 1), "找机修工作,可上夜班", true);
        assertEquals("6500元/月", salary(tab(mine, 1), "找机修工作,可上夜班"));
        detail = Robolectric.buildActivity(MyQiuzhiDetailActivity.class, open(mine.get(), tab(mine, 1), "找机修工作,可上夜班")).setup().get();
        // The edited name, sex (from the woman radio button) and age 41 are joined into one line.
        assertEquals("王刚 (女 41岁)", TestServer.text(detail, R.id.personalInfo_name_my_qiuzhi_detail));
        assertEquals("机械制造类", TestServer.text(detail, R.id.expectedWork_my_qiuzhi_detail));
        Button state = (Button) detail.findViewById(R.id.btn_delete_my_qiuzhi_detail);
        // An open entry offers 关闭. After confirming, it leaves tab 1 for tab 2, where the same
        // button reads 恢复 and moves it back.
        assertEquals("关闭", state.getText().toString());
        state.performClick();
        confirm();
        await(detail::isFinishing);

        mine.pause().resume();
        awaitListed(tab(mine, 1), "找机修工作,可上夜班", false);
        awaitListed(tab(mine, 2), "找机修工作,可上夜班", true);
        detail = Robolectric.buildActivity(MyQiuzhiDetailActivity.class, open(mine.get(), tab(mine, 2), "找机修工作,可上夜班")).setup().get();
        state = (Button) detail.findViewById(R.id.btn_delete_my_qiuzhi_detail);
        assertEquals("恢复", state.getText().toString());
        state.performClick();
        confirm();
        await(detail::isFinishing);

        mine.pause().resume();
        awaitListed(tab(mine, 1), "找机修工作,可上夜班", true);
        // recreate checks that the restored entry survives a full rebuild of the activity, not
        // just a resume.
        mine.recreate();
        awaitListed(tab(mine, 1), "找机修工作,可上夜班", true);
    }

    @Test
    public void recruitmentIsPostedFromItsBoardAndListedThere() throws Exception {
        TestServer.signIn("13400000005", "0");
        ZhaopinActivity board = Robolectric.setupActivity(ZhaopinActivity.class);
        // The board's head_rightText starts the publish form. Its intent is passed on so the form
        // opens the way the board launched it.
        board.findViewById(R.id.head_rightText).performClick();
        postZhaopin(shadowOf(board).getNextStartedActivity(), "包装印刷类", "招包装工");

        // A controller is kept so the same board can be recreated at the end.
        ActivityController<ZhaopinActivity> controller = Robolectric.buildActivity(ZhaopinActivity.class).setup();
        board = controller.get();
        awaitFiltered(board, R.id.spCategory, "包装印刷类", "招包装工", true);
        // The fixed 4000 per 月 fails the 5000 monthly filter and passes the 3000 one. 河东区 then
        // hides the entry, because the form kept the default county.
        awaitFiltered(board, R.id.spSalary, "月薪5000元以上", "招包装工", false);
        awaitFiltered(board, R.id.spSalary, "月薪3000元以上", "招包装工", true);
        awaitFiltered(board, R.id.spArea, "河东区", "招包装工", false);

        // After recreate, the spinners are chosen again on the new instance, and filtering must
        // still work there.
        board = controller.recreate().get();
        awaitFiltered(board, R.id.spCategory, "包装印刷类", "招包装工", true);
        awaitFiltered(board, R.id.spArea, "河东区", "招包装工", false);
    }

    @Test
    public void ownerEditsAndDeletesTheirRecruitment() throws Exception {
        TestServer.signIn("13400000006", "0");
        postZhaopin(null, "房地产建筑类", "招钢筋工");
        ActivityController<MyZhaopinActivity> mine = Robolectric.buildActivity(MyZhaopinActivity.class).setup();
        // This screen has a single list, so its decor view is read directly. The view stays usable
        // across pause and resume of the same activity.
        View list = mine.get().getWindow().getDecorView();
        awaitListed(list, "招钢筋工", true);

        MyZhaopinDetailActivity detail = Robolectric.buildActivity(MyZhaopinDetailActivity.class, open(mine.get(), list, "招钢筋工")).setup().get();
        detail.findViewById(R.id.btn_edit_my_zhaopin_detail).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        EditZhaopinPublishActivity edit = awaitCounty(Robolectric.buildActivity(EditZhaopinPublishActivity.class, editIntent).setup().get(),
                R.id.spCounty_edit_zhaopin_publish);
        type(edit, R.id.et_zhaopinTitle_edit_zhaopin_publish, "招钢筋工5名");
        edit.findViewById(R.id.publishBtn_edit_zhaopin_publish).performClick();
        await(edit::isFinishing);
        // The edit result is fed back by hand for the same reason as on the Qiuzhi side.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);

        mine.pause().resume();
        awaitListed(list, "招钢筋工5名", true);
        // Only the title was edited, so the salary is still the posted 4000 per 月.
        assertEquals("4000元/月", salary(list, "招钢筋工5名"));
        // A fresh public board filtered by the category shows that the edited title reached the
        // public listing too.
        awaitFiltered(Robolectric.setupActivity(ZhaopinActivity.class), R.id.spCategory, "房地产建筑类", "招钢筋工5名", true);
        detail = Robolectric.buildActivity(MyZhaopinDetailActivity.class, open(mine.get(), list, "招钢筋工5名")).setup().get();
        detail.findViewById(R.id.btn_delete_my_zhaopin_detail).performClick();
        confirm();
        await(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        mine.pause().resume();
        awaitListed(list, "招钢筋工5名", false);
    }

    @Test
    public void postsWithAMissingFieldAreRefused() throws Exception {
        String userId = TestServer.signIn("13400000007", "0");
        QiuzhiPublishActivity qiuzhi = awaitCounty(Robolectric.setupActivity(QiuzhiPublishActivity.class), R.id.spWorkCounty_qiuzhi);
        // Everything but the work requirement is filled in. Publishing stops on that field's
        // toast, and the form stays open.
        type(qiuzhi, R.id.etSalaryNum, "100");
        type(qiuzhi, R.id.etSkill, "能吃苦");
        type(qiuzhi, R.id.etUserName, "王强");
        qiuzhi.findViewById(R.id.publishBtn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入您的工作要求", ShadowToast.getTextOfLatestToast());
        assertFalse(qiuzhi.isFinishing());

        ZhaopinPublishActivity zhaopin = awaitCounty(Robolectric.setupActivity(ZhaopinPublishActivity.class), R.id.spCounty_zhaopin);
        // The company name is left empty here, so the Zhaopin form stops on the company-name
        // toast.
        type(zhaopin, R.id.et_zhaopinTitle, "招小工");
        type(zhaopin, R.id.et_zhaopinNumber, "1");
        ((CheckBox) zhaopin.findViewById(R.id.mianyi_zhaopin_publish)).setChecked(true);
        type(zhaopin, R.id.jobDescription_zhaopin, "短期");
        zhaopin.findViewById(R.id.publishBtn_zhaopin).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        assertFalse(zhaopin.isFinishing());

        // Queries TestServer directly, filtered by this user's id. Both empty arrays show that
        // neither refused form stored anything.
        assertEquals("[]", TestServer.get("personaljob", "linyi", "NullLoc", "-1", "-1", "-1", userId, "-1", "getjobs.json"));
        assertEquals("[]", TestServer.get("recruitment", "linyi", userId, "getRecruitmentByUser.json"));
    }

    /** The list on a tab of "我的求职". */
    private static View tab(ActivityController<MyQiuzhiActivity> mine, int index) {
        ViewPager pager = (ViewPager) mine.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager id>:<index>.
        // Selecting the page and idling creates the fragment, which can then be found by that tag.
        return mine.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
    }
}
