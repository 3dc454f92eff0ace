/*
 * Robolectric tests for the ticket account screens and the service pages reached from them, run
 * against TestServer. The open helper taps a row, checks which activity was started and builds
 * that activity from the same intent. The rowTitles helper waits for a RecyclerView to lay out an
 * exact number of rows and reads their titles. The tap helper sends a touch down and up at one x
 * position. Tests seed server state with signIn and direct TestServer.get calls, then check
 * labels, toasts and started intents.
 */
package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static com.pelsatra.laoshifu.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.activity.CustomServiceActivity;
import com.pelsatra.laoshifu.activity.FeedBackActivity;
import com.pelsatra.laoshifu.activity.MyAccountActivity;
import com.pelsatra.laoshifu.activity.MyAccountActivityNew;
import com.pelsatra.laoshifu.activity.MyCreditActivity;
import com.pelsatra.laoshifu.activity.PayActivity;
import com.pelsatra.laoshifu.activity.PayDetailActivity;
import com.pelsatra.laoshifu.activity.PayInputActivity;
import com.pelsatra.laoshifu.activity.RuleDeclarationActivity;
import com.pelsatra.laoshifu.activity.ScoreRulesActivity;
import com.pelsatra.laoshifu.activity.ShareActivity;
import com.pelsatra.laoshifu.activity.SystemRewardActivity;
import com.pelsatra.laoshifu.bean.PrivilegeItem;
import com.pelsatra.laoshifu.utils.Defaultcontent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTicketsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Building from the real intent keeps its extras, so the opened screen sees what the app
     * passed.
     */
    private static <T extends Activity> T open(Activity from, int rowId, Class<T> type) {
        from.findViewById(rowId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static List<String> rowTitles(Activity activity, int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for exactly count rows, because the list fills asynchronously.
        await(() -> list.getChildCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Down and up share one timestamp and one point, at y 10 and the given x, so the view receives
     * a tap at that x.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void accountShowsTheServerBalances() throws Exception {
        String userId = TestServer.signIn("13300000001", "1");
        // With this "signin" call seeded, the account is expected to show one ticket in total, all
        // of it system-given.
        TestServer.get("areasetting", userId, "signin");
        MyAccountActivityNew account = Robolectric.setupActivity(MyAccountActivityNew.class);
        await(() -> "1个".equals(text(account, R.id.tvAccountNumTotal)));
        assertEquals("0个", text(account, R.id.chongzhigoumai_tv_my_account));
        assertEquals("1个", text(account, R.id.xitongzengsong_tv_my_account));

        // The older account screen shows the same counts without the "个" suffix.
        MyAccountActivity legacy = Robolectric.setupActivity(MyAccountActivity.class);
        await(() -> "1".equals(text(legacy, R.id.tvAccountNumZeng)));
        assertEquals("0", text(legacy, R.id.tvAccountNum));
    }

    /**
     * Buys num tickets and checks that the total shows one yuan per ticket, for example 7 giving
     * "合计：¥7". It then pays with the Alipay button and waits for the given toast.
     */
    private static void buy(MyAccountActivityNew account, int num, String toast) throws Exception {
        PayInputActivity input = open(account, R.id.RL_pay, PayInputActivity.class);
        ((EditText) input.findViewById(R.id.etNum)).setText(String.valueOf(num));
        assertEquals("合计：¥" + num, text(input, R.id.tvMoney));
        PayActivity pay = open(input, R.id.btnNext, PayActivity.class);
        assertEquals("支付金额：¥" + num, text(pay, R.id.tvMoney));
        pay.findViewById(R.id.btnAlipay).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyAPaidPurchaseAddsItsTicketsAndAnUnpaidRecordOpensPayAgain() throws Exception {
        TestServer.signIn("13300000002", "1");
        ActivityController<MyAccountActivityNew> controller = Robolectric.buildActivity(MyAccountActivityNew.class).setup();
        MyAccountActivityNew account = controller.get();
        // The first purchase is left unpaid. payNextOrder makes the following payment succeed, so
        // only the 13 paid tickets should count.
        buy(account, 7, "支付未完成");
        PayTask.payNextOrder();
        buy(account, 13, "支付成功");
        // Pausing and resuming makes the screen reload its balances.
        controller.pause().resume();
        await(() -> "13个".equals(text(account, R.id.tvAccountNumTotal)));
        assertEquals("13个", text(account, R.id.chongzhigoumai_tv_my_account));

        PayDetailActivity records = open(account, R.id.RL_payDetail, PayDetailActivity.class);
        List<String> titles = rowTitles(records, 2);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        // Rows are found by title, so the test does not depend on record order.
        View paid = list.getChildAt(titles.indexOf("13张  ¥13")), unpaid = list.getChildAt(titles.indexOf("7张  ¥7"));
        // A paid record shows a 22-digit serial number.
        assertTrue(((TextView) paid.findViewById(R.id.payCode)).getText().toString().matches("流水单号：\\d{22}"));
        assertEquals("未支付", ((TextView) unpaid.findViewById(R.id.payState)).getText().toString());
        // Tapping the unpaid record starts the pay flow again for the same 7 tickets with a
        // positive order number.
        unpaid.performClick();
        Intent again = shadowOf(records).getNextStartedActivity();
        assertEquals(7, again.getIntExtra("num", 0));
        assertTrue(again.getIntExtra("orderNum", 0) > 0);
    }

    @Test
    public void rewardsAreListed() throws Exception {
        // One user signs in, then a second who also gets the "signin" call and a share record
        // naming the first. The rewards screen is expected to list exactly two rows.
        String invitee = TestServer.signIn("13300000003", "1");
        String userId = TestServer.signIn("13300000004", "1");
        TestServer.get("areasetting", userId, "signin");
        TestServer.get("share", userId, invitee, "addShareRecord.json");
        MyAccountActivityNew account = Robolectric.setupActivity(MyAccountActivityNew.class);
        SystemRewardActivity rewards = open(account, R.id.RL_reward, SystemRewardActivity.class);
        List<String> titles = rowTitles(rewards, 2);
        assertTrue(titles.containsAll(Arrays.asList("1张师傅券", "5张师傅券")));
    }

    @Test
    public void creditScreenShowsTheScoreBandsPrivileges() throws Exception {
        TestServer.signIn("13300000005", "1");
        MyCreditActivity credit = Robolectric.setupActivity(MyCreditActivity.class);
        GridView grid = (GridView) credit.findViewById(R.id.gridView_my_credit);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((PrivilegeItem) grid.getAdapter().getItem(i)).getTitle());
        }
        // The privileges must appear in exactly this order.
        assertEquals(Arrays.asList("延迟推送订单", "延迟发布订单（雇主）", "取消次数限制2单（雇员）", "2倍劳师币券消耗"), titles);

        View dial = credit.findViewById(R.id.round_indicator_view);
        // Tapping the left quarter of the dial opens the rule declaration, and tapping the right
        // quarter opens the score rules.
        tap(dial, dial.getWidth() / 4f);
        assertEquals(RuleDeclarationActivity.class.getName(), shadowOf(credit).getNextStartedActivity().getComponent().getClassName());
        tap(dial, dial.getWidth() * 3 / 4f);
        assertEquals(ScoreRulesActivity.class.getName(), shadowOf(credit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheInviteTextAndUrl() throws Exception {
        // Two accounts are used in turn, and each shared link must contain that account's own user
        // id.
        for (String phone : new String[]{"13300000006", "13300000016"}) {
            String userId = TestServer.signIn(phone, "1");
            ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
            assertEquals(AppHolder.getInstance().getUser().getUserShareCode(), text(share, R.id.tv_invite_code));
            share.findViewById(R.id.ll_share_to_WEIXIN).performClick();
            shadowOf(share.getMainLooper()).idle();
            // The shared text is the default title, the default text and the share URL, joined by
            // newlines.
            assertEquals(Defaultcontent.title + "\n" + Defaultcontent.text + "\nhttp://203.0.113.10:8090/seckill/rfuser/" + userId + "/shareRushford",
                    ShareAction.sharedTo(SHARE_MEDIA.WEIXIN));
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void customServiceShowsTheCityPhoneAndOpensTheFaq() throws Exception {
        // The customer-service screen looks up its phone by city, so a location fix must exist
        // first.
        await(() -> LocationUtil.getInstance().getBdLocation() != null);
        CustomServiceActivity service = Robolectric.setupActivity(CustomServiceActivity.class);
        await(() -> "0539-8123456".equals(text(service, R.id.tvPhone)));
        service.findViewById(R.id.customservice_phone_call).performClick();
        assertEquals("tel:0539-8123456", shadowOf(service).getNextStartedActivity().getDataString());

        // Each FAQ row must open a text page with non-empty text. The titles are checked in this
        // row order.
        int[] rows = {R.id.customservice_about_location, R.id.customservice_about_order, R.id.customservice_about_account,
                R.id.customservice_about_login, R.id.customservice_about_complain};
        List<String> titles = new ArrayList<>();
        for (int row : rows) {
            service.findViewById(row).performClick();
            Intent faq = shadowOf(service).getNextStartedActivity();
            assertFalse(faq.getStringExtra("text").isEmpty());
            titles.add(faq.getStringExtra("title"));
        }
        assertEquals(Arrays.asList("定位问题", "订单相关问题", "账户相关问题", "验证码相关问题", "投诉问题"), titles);
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
        TestServer.signIn("13300000007", "1");
        await(() -> LocationUtil.getInstance().getBdLocation() != null);
        CustomServiceActivity service = Robolectric.setupActivity(CustomServiceActivity.class);
        FeedBackActivity feedback = open(service, R.id.customservice_about_feedback, FeedBackActivity.class);
        // An empty submission is refused with a toast, and the screen stays open.
        feedback.findViewById(R.id.submit_feedback).performClick();
        await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜间接单提醒");
        // Non-empty text is accepted, the screen closes and a success toast is shown.
        feedback.findViewById(R.id.submit_feedback).performClick();
        await(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
