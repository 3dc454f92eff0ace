/*
 * Calls each http class the way screens do, sending real requests to TestServer and reading the
 * parsed results back from the class's getters. Every request goes through call, which counts
 * success callbacks on one shared listener and waits for that count to rise, so a test moves on
 * only once the answer has been parsed. Tests sign in through TestServer, and LoginHttp also
 * stores the current user in AppHolder. The last test moves the location by system property and
 * restores it afterwards.
 */
package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.http.AuthHttp;
import com.pelsatra.laoshifu.http.CheckUserRegisterHttp;
import com.pelsatra.laoshifu.http.CommentHttp;
import com.pelsatra.laoshifu.http.ForgetPasswordHttp;
import com.pelsatra.laoshifu.http.HomeBannerHttp;
import com.pelsatra.laoshifu.http.InitSettingHttp;
import com.pelsatra.laoshifu.http.KefuHttp;
import com.pelsatra.laoshifu.http.LoginHttp;
import com.pelsatra.laoshifu.http.MainHttp;
import com.pelsatra.laoshifu.http.MyAccountHttp;
import com.pelsatra.laoshifu.http.MyQiuzhiListHttp;
import com.pelsatra.laoshifu.http.MyZhaopinListHttp;
import com.pelsatra.laoshifu.http.OrderDetailHttp;
import com.pelsatra.laoshifu.http.OrderListHttp;
import com.pelsatra.laoshifu.http.PayDetailListHttp;
import com.pelsatra.laoshifu.http.PayHttp;
import com.pelsatra.laoshifu.http.PublishHttp;
import com.pelsatra.laoshifu.http.QiniuHttp;
import com.pelsatra.laoshifu.http.QiuzhiEditHttp;
import com.pelsatra.laoshifu.http.QiuzhiListHttp;
import com.pelsatra.laoshifu.http.QiuzhiPublishHttp;
import com.pelsatra.laoshifu.http.RegisterHttp;
import com.pelsatra.laoshifu.http.SignHttp;
import com.pelsatra.laoshifu.http.SystemRewardHttp;
import com.pelsatra.laoshifu.http.TaskHttp;
import com.pelsatra.laoshifu.http.UpdateHttp;
import com.pelsatra.laoshifu.http.UpdateNickNameHttp;
import com.pelsatra.laoshifu.http.UpdateOrderStateHttp;
import com.pelsatra.laoshifu.http.UpdatePasswordHttp;
import com.pelsatra.laoshifu.http.UpdateUserSkillHttp;
import com.pelsatra.laoshifu.http.UploadPictureHttp;
import com.pelsatra.laoshifu.http.UserInfoHttp;
import com.pelsatra.laoshifu.http.WebNewsHttp;
import com.pelsatra.laoshifu.http.ZhaopinEditHttp;
import com.pelsatra.laoshifu.http.ZhaopinListHttp;
import com.pelsatra.laoshifu.http.ZhaopinPublishHttp;
import com.tuoyan.asynchttp.interf.INetResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The http classes as the screens call them, against the backend stand-in, a resource per test.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts success callbacks so far. call compares it with the value taken before its request.
     */
    private int answered;
    /**
     * One listener is shared by every http object in a test. Only onRequestSuccess counts, so
     * error or no-connection callbacks never end a wait.
     */
    private final INetResult listener = new INetResult() {
        @Override
        public void onRequestSuccess(int requestCode) {
            answered++;
        }

        @Override
        public void onRequestError(int requestCode, String errorCode, String errorInfo) {
        }

        @Override
        public void onRequestFaild(String errorNo, String errorMessage) {
        }

        @Override
        public void onNoConnect() {
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // LocationUtil fills its location asynchronously. Waiting here means no test starts before
        // the first fix exists.
        await(() -> LocationUtil.getInstance().getBdLocation() != null);
    }

    /**
     * Sends one request and waits for its answer.
     */
    private void call(Runnable request) throws Exception {
        // The count is read before run, so an answer that comes back during run still ends the
        // wait. If two answers arrive, the first one is enough.
        final int before = answered;
        request.run();
        await(() -> answered > before);
    }

    private static String profile(String userId) throws Exception {
        return new JSONObject(TestServer.get("rfuser", userId, "getUserProfile.json")).getString("200");
    }

    @Test
    public void usersRegisterAreLookedUpAndUpdateTheirProfile() throws Exception {
        final CheckUserRegisterHttp check = new CheckUserRegisterHttp(context, listener);
        // Before registration the phone is unknown. The same check object is reused, and each
        // answer resets its flag.
        call(() -> check.requestUserIdByPhone("13800000101"));
        assertFalse(check.isRegister());
        final RegisterHttp register = new RegisterHttp(context, listener);
        call(() -> register.requestRegister("小李", "secret1", "25", "0", "13800000101", "临沂市-兰山区-解放路", "1,5", "", "", ""));
        assertTrue(register.isSuccess());
        final String userId = register.getUserId();
        call(() -> check.requestUserIdByPhone("13800000101"));
        assertTrue(check.isRegister());
        final RegisterHttp again = new RegisterHttp(context, listener);
        call(() -> again.requestRegister("小李", "secret1", "25", "0", "13800000101", "临沂市-兰山区-解放路", "1,5", "", "", ""));
        // Registering the same phone a second time is refused with a message instead of creating
        // another account.
        assertFalse(again.isSuccess());
        assertEquals("该手机号已注册", again.getRetMsg());

        final LoginHttp login = new LoginHttp(context, listener);
        call(() -> login.requestLogin("13800000101", "wrong1"));
        assertFalse(login.isSuccess());
        assertEquals("手机号或密码错误", login.getErrorMsg());
        call(() -> login.requestLogin("13800000101", "secret1"));
        assertTrue(login.isSuccess());
        // A successful login stores the signed-in user in AppHolder, with the id returned by
        // register.
        assertEquals(userId, AppHolder.getInstance().getUser().getUserId());

        final UpdatePasswordHttp password = new UpdatePasswordHttp(context, listener);
        call(() -> password.requestUpdate(userId, "wrong1", "secret2"));
        assertFalse(password.isSuccess());
        call(() -> password.requestUpdate(userId, "secret1", "secret2"));
        assertTrue(password.isSuccess());
        // After the change, the old password no longer logs in.
        call(() -> login.requestLogin("13800000101", "secret1"));
        assertFalse(login.isSuccess());

        call(() -> new UpdateNickNameHttp(context, listener).requestUpdate(userId, "李师傅"));
        call(() -> new UpdateUserSkillHttp(context, listener).requestUpdate(userId, "2,9"));
        // The stored picture name is returned in the profile prefixed with the server's /images/
        // path.
        call(() -> new UploadPictureHttp(context, listener).requestUploadPicture(userId, userId + "20260101120000.jpg"));
        final AuthHttp auth = new AuthHttp(context, listener);
        call(() -> auth.auth("李明", "371302199001011234"));
        assertEquals("200", auth.getRetCode());
        final UserInfoHttp info = new UserInfoHttp(context, listener);
        call(() -> info.requestUserInfo(userId));
        assertEquals("李师傅", info.getUser().getUserName());
        assertEquals("2,9", info.getUser().getUserSkill());
        // TestServer.start is called again to get the base address. The assertion relies on it
        // returning the same address for a server that is already running.
        assertEquals(TestServer.start() + "/images/" + userId + "20260101120000.jpg", info.getUser().getUserPhoto());
        // Passing auth sets auth_flag to 1 and records the real name given to auth.
        assertEquals("1", info.getUser().getAuth_flag());
        assertEquals("李明", info.getUser().getRealUserName());
    }

    @Test
    public void tasksArePublishedListedGrabbedOnceAndFollowedToTheEnd() throws Exception {
        TestServer.signIn("13800000201", "0");
        final PublishHttp publish = new PublishHttp(context, listener);
        // Two tasks are published in 兰山区, but a worker listing that district is then shown only
        // the first.
        call(() -> publish.publish("linyi", "修空调", "空调不制冷", "nopic", "13800000201", "2", "临沂市-兰山区-通达路", 118.35, 35.06));
        assertEquals("200", publish.getRetCode());
        call(() -> publish.publish("linyi", "搬家", "两室一厅", "nopic", "13800000201", "10", "临沂市-兰山区-通达路", 118.35, 35.06));

        TestServer.signIn("13800000202", "2");
        final MainHttp main = new MainHttp(context, listener);
        call(() -> main.requestTaskList("兰山区"));
        assertEquals(1, main.getTasks().size());
        final String taskId = main.getTasks().get(0).getSeckillId();
        assertEquals("修空调", main.getTasks().get(0).getName());
        call(() -> main.requestTaskList("罗庄区"));
        assertTrue(main.getTasks().isEmpty());

        final TaskHttp task = new TaskHttp(context, listener);
        // The md5 needed to confirm an order is read straight from the server's exposer.json for
        // this task.
        call(() -> task.getOrderUrl(taskId));
        assertTrue(task.getSeckillData().isExposed());
        final String md5 = new JSONObject(TestServer.get("seckill", "linyi_seckill", taskId, "exposer.json")).getJSONObject("data").getString("md5");
        call(() -> task.confirmOrder(taskId, md5, "13800000202"));
        call(() -> task.getOrderUrl(taskId));
        // Once the first worker has confirmed, the task is no longer exposed. The second worker's
        // confirm does not take it: that worker's receive list stays empty, while the first
        // worker's shows state 1.
        assertFalse(task.getSeckillData().isExposed());
        TestServer.signIn("13800000203", "2");
        call(() -> task.confirmOrder(taskId, md5, "13800000203"));

        final OrderListHttp orders = new OrderListHttp(context, listener);
        call(() -> orders.requestTaskList(OrderListHttp.QUERYFLAG_RECEIVE, "13800000203"));
        assertTrue(orders.getOrders().isEmpty());
        call(() -> orders.requestTaskList(OrderListHttp.QUERYFLAG_RECEIVE, "13800000202"));
        assertEquals("1", orders.getOrders().get(0).getSeckillState());
        call(() -> orders.requestTaskList(OrderListHttp.QUERYFLAG_PUBLISH, "13800000201"));
        // The publisher's list holds both published tasks.
        assertEquals(2, orders.getOrders().size());

        TestServer.signIn("13800000201", "0");
        // The publisher updates the order state, rates the worker 5 and files a complaint with
        // comment id 101. The task then reports state 4.
        call(() -> new UpdateOrderStateHttp(context, listener).updateOrderState(taskId));
        final CommentHttp comment = new CommentHttp(context, listener);
        call(() -> comment.submitComment(taskId, "13800000202", "5", "1,3"));
        assertTrue(comment.isSuccess());
        call(() -> comment.submitComplain("13800000202", "101", "来晚了"));
        assertTrue(comment.isSuccess());
        call(() -> orders.requestTaskList(OrderListHttp.QUERYFLAG_PUBLISH, "13800000201"));
        // The order of the publisher's list is not relied on, so the finished task is picked by
        // its id.
        OrderForm done = orders.getOrders().get(0).getSeckillId().equals(taskId) ? orders.getOrders().get(0) : orders.getOrders().get(1);
        assertEquals("4", done.getSeckillState());

        final TaskHttp cancel = new TaskHttp(context, listener);
        // Cancelling the finished task fails and leaves an error message.
        call(() -> cancel.cancelOrder(taskId, "linyi", "13800000202"));
        assertFalse(cancel.isCancelSuccess());
        assertNotNull(cancel.getCancelErrorMsg());

        final OrderDetailHttp position = new OrderDetailHttp(context, listener);
        // The coordinates go out as strings and are read back as doubles, compared within 1e-9.
        call(() -> position.requestNewLatLon("35.07", "118.36", taskId));
        assertEquals(35.07, position.getNewLat(), 1e-9);
        assertEquals(118.36, position.getNewLon(), 1e-9);
    }

    @Test
    public void answersThatCannotBeReadAreFailures() throws Exception {
        // Bodies are fed straight into onRequestSuccess, with no network involved. An HTML error
        // page must count as failure in every class.
        String page = "<html>502 Bad Gateway</html>";
        // The user is cleared first, so any user that login stored from the page would show up in
        // the null check.
        AppHolder.getInstance().setUser(null);
        LoginHttp login = new LoginHttp(context, listener);
        login.onRequestSuccess(page, 100);
        assertFalse(login.isSuccess());
        assertNull(AppHolder.getInstance().getUser());
        RegisterHttp register = new RegisterHttp(context, listener);
        // A 200 retCode alone, with nothing else in the answer, is not enough for register to
        // succeed.
        register.onRequestSuccess("{\"retCode\":\"200\"}", 0);
        assertFalse(register.isSuccess());
        ForgetPasswordHttp forget = new ForgetPasswordHttp(context, listener);
        forget.onRequestSuccess(page, 0);
        assertFalse(forget.isSuccess());
        UpdatePasswordHttp password = new UpdatePasswordHttp(context, listener);
        password.onRequestSuccess(page, 0);
        assertFalse(password.isSuccess());
        TaskHttp cancel = new TaskHttp(context, listener);
        cancel.onRequestSuccess(page, 109);
        assertFalse(cancel.isCancelSuccess());
        CommentHttp comment = new CommentHttp(context, listener);
        comment.onRequestSuccess(page, 1);
        assertFalse(comment.isSuccess());
    }

    @Test
    public void jobsAndRecruitmentsAreFilteredEditedAndClosed() throws Exception {
        TestServer.signIn("13800000301", "1");
        final QiuzhiPublishHttp publish = new QiuzhiPublishHttp(context, listener);
        call(() -> publish.postQiuzhiData("linyi", "临沂市", "山东省临沂市兰山区", "6", "150", "1", "会电焊", "日结焊工", "老张", "0", "40", "13800000301"));
        call(() -> publish.postQiuzhiData("linyi", "临沂市", "山东省临沂市罗庄区", "6", "4000", "2", "会开车", "司机", "老张", "0", "40", "13800000301"));
        // The third post has an empty work requirement and is refused with 400, so it is never
        // stored.
        call(() -> publish.postQiuzhiData("linyi", "临沂市", "山东省临沂市罗庄区", "6", "4000", "2", "会开车", "", "老张", "0", "40", "13800000301"));
        assertEquals("400", publish.getRetCode());

        final QiuzhiListHttp list = new QiuzhiListHttp(context, listener);
        // The salary parameter at index 2 is 100/1. Only the first post matches it: 150 with
        // salary type 1, a daily amount. The two 4000 posts have type 2.
        call(() -> list.requestQiuzhiList("NullLoc", "6", Data.getInstance().getSalaryParamSort()[2]));
        List<PersonalJob> daily = list.getPersonalJobs();
        assertEquals(1, daily.size());
        assertEquals("日结焊工", daily.get(0).getJobRequire());
        assertEquals(150, daily.get(0).getJobSalary());
        // -1/-1 turns the salary filter off. In 罗庄区 only the driver post is listed, because the
        // refused post was never stored.
        call(() -> list.requestQiuzhiList("罗庄区", "6", "-1/-1"));
        assertEquals(1, list.getPersonalJobs().size());
        final PersonalJob driver = list.getPersonalJobs().get(0);
        // The same district under category 3 instead of 6 lists nothing.
        call(() -> list.requestQiuzhiList("罗庄区", "3", "-1/-1"));
        assertTrue(list.getPersonalJobs().isEmpty());

        // After this edit to 5000, the post disappears from the public 罗庄区 list but stays in the
        // owner's list, requested with 0, showing the new salary.
        call(() -> new QiuzhiEditHttp(context, listener).updateQiuzhi(driver.getJobId(), "linyi", driver.getJobLocation(), "5000", "2", "会开车", "司机", "0",
                driver.getJobType(), driver.getUserName(), driver.getUserSex(), driver.getUserAge(), driver.getUserPhone()));
        final MyQiuzhiListHttp mine = new MyQiuzhiListHttp(context, listener);
        call(() -> mine.requestMyQiuzhiList("0"));
        assertEquals(5000, mine.getPersonalJobs().get(0).getJobSalary());
        call(() -> list.requestQiuzhiList("罗庄区", "6", "-1/-1"));
        assertTrue(list.getPersonalJobs().isEmpty());

        final ZhaopinPublishHttp recruit = new ZhaopinPublishHttp(context, listener);
        call(() -> recruit.postPublishData("招电工", "linyi", "7", "不限", "2", "电路维修", "临沂市兰山区工业园", "5000", "2", "临沂机电", "王经理", "13800000301"));
        assertEquals("200", recruit.getRetCode());
        final ZhaopinListHttp board = new ZhaopinListHttp(context, listener);
        // With category 7 in 兰山区, the 5000 monthly offer passes the 3000/2 filter and fails the
        // 8000/2 one.
        call(() -> board.requestZhaopinList("兰山区", "7", "3000/2"));
        assertEquals(1, board.getRecruits().size());
        final Recruit opening = board.getRecruits().get(0);
        assertEquals("招电工", opening.getRecruitmentTitle());
        call(() -> board.requestZhaopinList("兰山区", "7", "8000/2"));
        assertTrue(board.getRecruits().isEmpty());
        // deleteZhaopin takes the full record, much like an edit. Afterwards the owner's
        // recruitment list is empty.
        call(() -> new ZhaopinEditHttp(context, listener).deleteZhaopin(opening.getRecruitmentId(), "招电工", "linyi", "7", "不限", "2", "电路维修",
                "临沂市兰山区工业园", "5000", "2", "临沂机电", "王经理", "13800000301"));
        final MyZhaopinListHttp myRecruits = new MyZhaopinListHttp(context, listener);
        call(myRecruits::requestData);
        assertTrue(myRecruits.getRecruits().isEmpty());
    }

    @Test
    public void ticketPurchasesAndRewardsAreRecorded() throws Exception {
        TestServer.signIn("13800000401", "1");
        final MyAccountHttp account = new MyAccountHttp(context, listener);
        call(() -> account.requestAccount("13800000401"));
        // A new user starts with 0 tickets.
        assertEquals(0, account.getTotalNumInteger());

        final PayHttp pay = new PayHttp(context, listener);
        // Requesting a pay order for 5 tickets returns order info and records a purchase of 5 with
        // pay state 0.
        call(() -> pay.requestZhifubaoPayOrder(0, 5, "劳师傅券", "购买5张劳师傅券"));
        assertNotNull(pay.getOrderInfo());
        final PayDetailListHttp purchases = new PayDetailListHttp(context, listener);
        call(purchases::requestData);
        assertEquals(5, purchases.getPayDetails().get(0).getTicketNumber());
        assertEquals("0", purchases.getPayDetails().get(0).getPayState());

        final SignHttp sign = new SignHttp(context, listener);
        call(sign::sign);
        // The second sign-in on the same day is refused with a message. Only one reward is
        // recorded, and the total goes from 0 to 1, so the unpaid 5-ticket purchase is not
        // counted.
        call(sign::sign);
        assertEquals("今天已经签到过了", sign.getRetMsg());
        final SystemRewardHttp rewards = new SystemRewardHttp(context, listener);
        call(rewards::requestData);
        assertEquals(1, rewards.getSystemRewards().size());
        call(() -> account.requestAccount("13800000401"));
        assertEquals(1, account.getTotalNumInteger());
    }

    @Test
    public void cityContentComesPerCityWithTheBannerFallback() throws Exception {
        final HomeBannerHttp banner = new HomeBannerHttp(context, listener);
        call(banner::requestBanner);
        // The default city's banner URLs are kept to compare against another city's.
        List<String> linyi = banner.getBannerUrls();
        final KefuHttp kefu = new KefuHttp(context, listener);
        call(kefu::requestKefuPhone);
        assertFalse(kefu.getKefuPhoneInfos().get(0).getContactPhone().isEmpty());
        final WebNewsHttp news = new WebNewsHttp(context, listener);
        call(() -> news.requestNews("linyi", "shandong"));
        assertFalse(news.getWebPages().isEmpty());
        final InitSettingHttp setting = new InitSettingHttp(context, listener);
        call(() -> setting.requestSetting("linyi"));
        assertEquals("linyi", setting.getInitSetting().getCityCode());
        final UpdateHttp update = new UpdateHttp(context, listener);
        call(update::checkUpdate);
        assertEquals(1, update.getVersionCode());
        final QiniuHttp qiniu = new QiniuHttp(context, listener);
        call(qiniu::requestImageToken);
        assertNotNull(qiniu.getToken());

        // A Beijing fix is set through the property. The wait ends once the location utility
        // reports the new city.
        System.setProperty("laoshifu.location", "北京市,北京市,朝阳区,39.92,116.46,北京市朝阳区");
        try {
            LocationUtil.getInstance().startLocation();
            await(() -> "北京市".equals(LocationUtil.getInstance().getBdLocation().getCity()));
            call(banner::requestBanner);
            // The new city still gets banner URLs, different from the default city's, while its
            // kefu list is empty.
            assertFalse(banner.getBannerUrls().isEmpty());
            assertFalse(banner.getBannerUrls().equals(linyi));
            call(kefu::requestKefuPhone);
            assertTrue(kefu.getKefuPhoneInfos().isEmpty());
        } finally {
            // Clearing the property and restarting location puts the default fix back for later
            // tests.
            System.clearProperty("laoshifu.location");
            LocationUtil.getInstance().startLocation();
        }
    }
}
