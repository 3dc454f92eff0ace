package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static com.pelsatra.laoshifu.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelsatra.laoshifu.activity.ChatActivity;
import com.pelsatra.laoshifu.activity.CommentActivity;
import com.pelsatra.laoshifu.activity.ComplainActivity;
import com.pelsatra.laoshifu.activity.OrderDetailActivity;
import com.pelsatra.laoshifu.activity.OrderDetailPublishActivity;
import com.pelsatra.laoshifu.activity.OrderDetailReceiveActivity;
import com.pelsatra.laoshifu.activity.OrderFormActivity;
import com.pelsatra.laoshifu.activity.TaskDetailActivity;
import com.pelsatra.laoshifu.activity.TaskingActivity;
import com.pelsatra.laoshifu.activity.UserSettingActivity;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.fragment.HomeListFragment;
import com.pelsatra.laoshifu.fragment.PublishWorkListFragment;
import com.pelsatra.laoshifu.fragment.ReceiveWorkListFragment;
import com.pelsatra.laoshifu.http.MainHttp;
import com.pelsatra.laoshifu.manager.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private static final String EMPLOYER = "13500000001";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.signIn(EMPLOYER, "0");
        AppHolder.getInstance().setWorking(false);
    }

    /** Publishes a task of the employer in 临沂市兰山区 (as PublishHttp does) and returns its id. */
    private static String publish(String title, String category) throws Exception {
        String json = TestServer.get("seckill", "linyi_seckill", title, title + "，今天下午", "nopic", EMPLOYER, category,
                "临沂市-兰山区-通达路", "118.35", "35.06", "uploadTask.json");
        return JsonParser.parseString(json).getAsJsonObject().get("seckillId").getAsString();
    }

    private static void grabOnServer(String id, String workerPhone) throws Exception {
        String md5 = JsonParser.parseString(TestServer.get("seckill", "linyi_seckill", id, "exposer.json"))
                .getAsJsonObject().getAsJsonObject("data").get("md5").getAsString();
        TestServer.get("seckill", "linyi", id, md5, workerPhone, "118.35", "35.06", "execution.json");
    }

    private static OrderForm order(String flag, String phone, String id) throws Exception {
        List<OrderForm> orders = new Gson().fromJson(TestServer.get("seckill", "list", "linyi", flag, phone + ".json"),
                new TypeToken<List<OrderForm>>() { }.getType());
        for (OrderForm order : orders) {
            if (order.getSeckillId().equals(id)) {
                return order;
            }
        }
        // The order must be in the phone's list for the given flag ("publish" or "receive"), or
        // the test fails here.
        throw new AssertionError("no order " + id);
    }

    private static Task task(String id, String name) {
        // Built locally, so detail screens can open without the task ever being published.
        Task task = new Task();
        task.setSeckillId(id);
        task.setName(name);
        task.setEmployerUserId(EMPLOYER);
        task.setSeckillLocation("临沂市-兰山区-通达路");
        task.setSeckillDesc(name);
        task.setSeckillImgList("nopic");
        return task;
    }

    private static TaskDetailActivity detail(Intent intent) {
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    /** Taps 抢单 on the detail screen and returns the started TaskingActivity intent. */
    private static Intent grab(TaskDetailActivity detail) throws Exception {
        detail.findViewById(R.id.btnGrab).performClick();
        // A successful tap finishes the detail screen and starts TaskingActivity, whose intent is
        // returned.
        await(detail::isFinishing);
        return shadowOf(detail).getNextStartedActivity();
    }

    private static TaskingActivity confirm(Intent tasking) throws Exception {
        TaskingActivity activity = Robolectric.buildActivity(TaskingActivity.class, tasking).setup().get();
        await(() -> !text(activity, R.id.tvResult).isEmpty());
        return activity;
    }

    private static View row(RecyclerView list, String title) {
        // Only rows already laid out as children are searched. A missing row returns null, so
        // callers await a non-null result.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView list(OrderFormActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The number of pictures in the grid of the screen, once laid out. */
    private static int pictures(Class<? extends Activity> screen, Intent intent, int grid) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idled so the grid's adapter is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ((AdapterView<?>) activity.findViewById(grid)).getCount();
    }

    @Test
    public void publishedTaskReachesTheWorkerAndIsGrabbed() throws Exception {
        publish("修空调", "2");
        TestServer.signIn("13500000002", "2");
        MainHttp http = new MainHttp(RuntimeEnvironment.getApplication(), null);
        http.requestTaskList(null);
        await(() -> http.getTasks() != null);
        // The fetched tasks are copied into TaskManager before HomeListFragment is hosted on a
        // bare BaseActivity.
        TaskManager.getInstance().setTasks(http.getTasks());

        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        row((RecyclerView) host.findViewById(R.id.recyclerView), "修空调").performClick();
        TaskDetailActivity detail = detail(shadowOf(host).getNextStartedActivity());
        // The employer's number 13500000001 shows with its middle four digits masked as
        // 135****0001.
        assertEquals("135****0001", text(detail, R.id.tvName));
        assertEquals("修空调，今天下午", text(detail, R.id.tvIntro));

        TaskingActivity tasking = confirm(grab(detail));
        assertTrue(text(tasking, R.id.tvResult).startsWith("抢单成功"));
        // A successful grab marks the user as working.
        assertTrue(AppHolder.getInstance().isWorking());
    }

    @Test
    public void secondWorkersGrabIsRefused() throws Exception {
        String id = publish("搬家具", "10");
        TestServer.signIn("13500000003", "10");
        // Both workers grab before either confirms. Each confirm runs as whoever is signed in, so
        // each worker signs in again before confirming.
        Intent first = grab(detail(new Intent().putExtra("task", task(id, "搬家具"))));
        TestServer.signIn("13500000004", "10");
        Intent second = grab(detail(new Intent().putExtra("task", task(id, "搬家具"))));

        TestServer.signIn("13500000003", "10");
        assertTrue(text(confirm(first), R.id.tvResult).startsWith("抢单成功"));
        TestServer.signIn("13500000004", "10");
        // Working is reset after the first worker's success, so the false checked below comes from
        // the refused grab.
        AppHolder.getInstance().setWorking(false);
        assertEquals("任务已被抢", text(confirm(second), R.id.tvResult));
        assertFalse(AppHolder.getInstance().isWorking());
    }

    @Test
    public void ignoringATaskShowsTheNext() throws Exception {
        TaskManager.getInstance().setTasks(Arrays.asList(task("901", "通下水道"), task("902", "换灯泡")));
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        // the device's media player knows the new-task sound (raw/laoshi)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse("android.resource://"
                + host.getPackageName() + "/" + R.raw.laoshi)), new ShadowMediaPlayer.MediaInfo(50, 0));
        TaskManager.getInstance().intentToTaskDetailByNew(host, TaskManager.getInstance().getTasks().get(0));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskDetailActivity.FROM_NEW, intent.getStringExtra("from"));
        TaskDetailActivity detail = detail(intent);
        assertEquals("通下水道", text(detail, R.id.tvTitle));

        detail.findViewById(R.id.btnIgnore).performClick();
        // Ignoring moves the same screen to the next task in TaskManager. Ignoring the last one
        // leaves a toast instead.
        assertEquals("换灯泡", text(detail, R.id.tvTitle));
        detail.findViewById(R.id.btnIgnore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有新任务啦亲，请稍后再试吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPictureListOpensWithoutPictures() throws Exception {
        Task task = task("904", "扫落叶");
        task.setSeckillImgList("");
        // An empty picture string must yield zero pictures. One order intent is reused for all
        // three order detail screens.
        assertEquals(0, pictures(TaskDetailActivity.class, new Intent().putExtra("task", task), R.id.gridview_user_pictures_grab));
        OrderForm order = order("publish", EMPLOYER, publish("修水管", "4"));
        order.setSeckillImgList("");
        Intent intent = new Intent().putExtra("order", order);
        assertEquals(0, pictures(OrderDetailActivity.class, intent, R.id.gridview_user_pictures));
        assertEquals(0, pictures(OrderDetailPublishActivity.class, intent, R.id.gridview_user_pictures_p));
        assertEquals(0, pictures(OrderDetailReceiveActivity.class, intent, R.id.gridview_user_pictures_r));
    }

    @Test
    public void bothSeeTheOrderInTheirTab() throws Exception {
        String id = publish("刷墙面", "1");
        TestServer.signIn("13500000005", "1");
        grabOnServer(id, "13500000005");

        OrderFormActivity worker = Robolectric.setupActivity(OrderFormActivity.class);
        TabLayout tabs = (TabLayout) worker.findViewById(R.id.tabLayout);
        // Tab 1 holds the orders the worker has received; the grabbed one is there as 进行中, and
        // tapping it opens the receive-side detail.
        assertEquals("我接的", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        await(() -> row(list(worker, ReceiveWorkListFragment.class), "刷墙面") != null);
        View row = row(list(worker, ReceiveWorkListFragment.class), "刷墙面");
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        row.performClick();
        assertEquals(OrderDetailReceiveActivity.class.getName(),
                shadowOf(worker).getNextStartedActivity().getComponent().getClassName());

        TestServer.signIn(EMPLOYER, "0");
        OrderFormActivity employer = Robolectric.setupActivity(OrderFormActivity.class);
        await(() -> row(list(employer, PublishWorkListFragment.class), "刷墙面") != null);
        assertEquals("接单师傅：13500000005", ((TextView) row(list(employer, PublishWorkListFragment.class), "刷墙面")
                .findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void employerMarksDoneAndRatesAndTheRatingShows() throws Exception {
        String id = publish("装窗帘", "3");
        String workerId = TestServer.signIn("13500000006", "3");
        grabOnServer(id, "13500000006");
        TestServer.signIn(EMPLOYER, "0");
        OrderDetailPublishActivity detail = Robolectric.buildActivity(OrderDetailPublishActivity.class,
                new Intent().putExtra("order", order("publish", EMPLOYER, id))).setup().get();
        detail.findViewById(R.id.btn_done_order_p).performClick();
        await(() -> text(detail, R.id.tv_state_order_p).equals("未评价"));

        detail.findViewById(R.id.btn_comment_p).performClick();
        Intent commentIntent = shadowOf(detail).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
        ((CheckBox) comment.findViewById(R.id.cb1_comment)).setChecked(true);
        ((CheckBox) comment.findViewById(R.id.cb1_comment)).setChecked(false);
        ((CheckBox) comment.findViewById(R.id.cb2_comment)).setChecked(true);
        ((CheckBox) comment.findViewById(R.id.cb3_comment)).setChecked(true);
        comment.findViewById(R.id.commentBtn).performClick();
        await(comment::isFinishing);
        List<Map<String, Object>> comments = TestServer.held("comments");
        // Box 1 was ticked and then unticked, so only boxes 2 and 3 remain and the stored tagIds
        // read "2,3".
        assertEquals("2,3", comments.get(comments.size() - 1).get("tagIds"));
        // Robolectric does not return results between activities by itself. The comment screen's
        // result intent is handed to the detail screen here, and that switches its state to 已完成.
        shadowOf(detail).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        assertEquals("已完成", text(detail, R.id.tv_state_order_p));
        assertEquals("4", order("publish", EMPLOYER, id).getSeckillState());
        // The held profile of the worker records userScore 104 after the 4-star rating.
        assertTrue(TestServer.get("rfuser", workerId, "getUserProfile.json").contains("\"userScore\":\"104\""));
    }

    @Test
    public void complaintNeedsTagsOrTextAndIsAccepted() throws Exception {
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra("SeckillId", "1").putExtra("uploadCommentUserId", "13500000007")).setup().get();
        comment.findViewById(R.id.tvComplain).performClick();
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class,
                shadowOf(comment).getNextStartedActivity()).setup().get();

        complain.findViewById(R.id.commentBtn).performClick();
        // With no tag ticked and no text entered, the submit tap opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) complain.findViewById(R.id.cb1_comment)).setChecked(true);
        ((CheckBox) complain.findViewById(R.id.cb1_comment)).setChecked(false);
        ((CheckBox) complain.findViewById(R.id.cb2_comment)).setChecked(true);
        ((EditText) complain.findViewById(R.id.etContent)).setText("活干得太马虎");
        complain.findViewById(R.id.commentBtn).performClick();
        await(complain::isFinishing);
        List<Map<String, Object>> complaints = TestServer.held("complaints");
        // Box 1 toggled off, box 2 on plus text: the held complaint records complainIndex "102".
        assertEquals("102", complaints.get(complaints.size() - 1).get("complainIndex"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workerChatsWithTheEmployerAndCancelsTheOrder() throws Exception {
        String employerId = AppHolder.getInstance().getUser().getUserId();
        String id = publish("修门锁", "9");
        TestServer.signIn("13500000008", "9");
        grabOnServer(id, "13500000008");
        OrderDetailReceiveActivity detail = Robolectric.buildActivity(OrderDetailReceiveActivity.class,
                new Intent().putExtra("order", order("receive", "13500000008", id))).setup().get();
        assertEquals(EMPLOYER, text(detail, R.id.tvName_r));
        assertEquals("进行中", text(detail, R.id.tv_state_order_r));
        shadowOf(Looper.getMainLooper()).idle();
        // The click is repeated on every poll until one starts ChatActivity with the employer's
        // user id. Earlier clicks may start nothing, and each poll consumes whatever was started.
        await(() -> {
            detail.findViewById(R.id.ivMessage_r).performClick();
            Intent chat = shadowOf(detail).getNextStartedActivity();
            return chat != null && chat.getComponent().getClassName().equals(ChatActivity.class.getName())
                    && employerId.equals(chat.getStringExtra("userId"));
        });

        detail.findViewById(R.id.btn_cancel_order_r).performClick();
        // Cancelling asks for confirmation first, and the order then disappears from the worker's
        // receive list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", text(detail, R.id.tv_state_order_r));
        assertFalse(TestServer.get("seckill", "list", "linyi", "receive", "13500000008.json").contains("修门锁"));
    }

    @Test
    public void workingWorkerIsSentToSettingsInsteadOfGrabbing() throws Exception {
        TestServer.signIn("13500000009", "1");
        AppHolder.getInstance().setWorking(true);
        TaskDetailActivity detail = detail(new Intent().putExtra("task", task("903", "擦玻璃")));
        detail.findViewById(R.id.btnGrab).performClick();
        // A worker already working gets a dialog instead of grabbing. Its positive button opens
        // UserSettingActivity and leaves the detail screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserSettingActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(detail.isFinishing());
    }
}
