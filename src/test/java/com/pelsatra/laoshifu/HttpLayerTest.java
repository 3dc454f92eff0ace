package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.http.CheckUserRegisterHttp;
import com.pelsatra.laoshifu.http.QiuzhiListHttp;
import com.pelsatra.laoshifu.http.QiuzhiPublishHttp;
import com.pelsatra.laoshifu.http.RegisterHttp;
import com.tuoyan.asynchttp.interf.INetResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> answered = new ArrayList<>();
    private final INetResult listener = new INetResult() {
        @Override
        public void onRequestSuccess(int requestCode) {
            answered.add(requestCode);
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
        await(() -> com.hyphenate.easeui.utils.LocationUtil.getInstance().getBdLocation() != null);
    }

    private void awaitAnswers(int count) throws Exception {
        await(() -> answered.size() == count);
    }

    @Test
    public void registeredPhoneIsKnownAndCannotRegisterTwice() throws Exception {
        CheckUserRegisterHttp check = new CheckUserRegisterHttp(context, listener);
        check.requestUserIdByPhone("13800000101");
        awaitAnswers(1);
        assertFalse(check.isRegister());

        RegisterHttp register = new RegisterHttp(context, listener);
        register.requestRegister("小李", "secret1", "25", "0", "13800000101", "临沂市-兰山区-解放路", "1,5", "", "", "");
        awaitAnswers(2);
        assertTrue(register.isSuccess());

        check.requestUserIdByPhone("13800000101");
        awaitAnswers(3);
        assertTrue(check.isRegister());

        RegisterHttp again = new RegisterHttp(context, listener);
        again.requestRegister("小李", "secret1", "25", "0", "13800000101", "临沂市-兰山区-解放路", "1,5", "", "", "");
        awaitAnswers(4);
        assertFalse(again.isSuccess());
        assertEquals("该手机号已注册", again.getRetMsg());
    }

    @Test
    public void jobListsArriveAsBeansFilteredBySalaryPair() throws Exception {
        TestServer.signIn("13800000102", "1");
        QiuzhiPublishHttp publish = new QiuzhiPublishHttp(context, listener);
        publish.postQiuzhiData("linyi", "临沂市", "山东省临沂市兰山区", "6", "150", "1", "会电焊", "日结焊工", "老张", "0", "40", "13800000102");
        publish.postQiuzhiData("linyi", "临沂市", "山东省临沂市罗庄区", "6", "4000", "2", "会开车", "司机", "老张", "0", "40", "13800000102");
        awaitAnswers(2);
        assertEquals("200", publish.getRetCode());

        QiuzhiListHttp list = new QiuzhiListHttp(context, listener);
        list.requestQiuzhiList("NullLoc", "6", Data.getInstance().getSalaryParamSort()[2]);
        awaitAnswers(3);
        List<PersonalJob> daily = list.getPersonalJobs();
        assertEquals(1, daily.size());
        assertEquals("日结焊工", daily.get(0).getJobRequire());
        assertEquals(150, daily.get(0).getJobSalary());
        assertEquals("0", daily.get(0).getUserSex());

        list.requestQiuzhiList("罗庄区", "6", "-1/-1");
        awaitAnswers(4);
        assertEquals("司机", list.getPersonalJobs().get(0).getJobRequire());
        assertEquals(1, list.getPersonalJobs().size());
    }
}
