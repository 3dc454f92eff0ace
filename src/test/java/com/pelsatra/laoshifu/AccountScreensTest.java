/*
 * Robolectric tests that drive account screens through their real views against TestServer: login,
 * SMS registration, password reset, real-name check, text pages, and restoring a saved login. Each
 * test starts from a running server and no held user. Accounts are created with TestServer.signIn,
 * input goes through type and clicks, and await polls until asynchronous work has produced a
 * toast, a finished activity or a changed user. Results are checked on toasts, AppHolder's user,
 * stored prefs, started intents, or by calling the server directly with TestServer.get.
 */
package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static com.pelsatra.laoshifu.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.pelsatra.laoshifu.activity.AgreementActivity;
import com.pelsatra.laoshifu.activity.AuthActivity;
import com.pelsatra.laoshifu.activity.ChargeAgreementActivity;
import com.pelsatra.laoshifu.activity.CommonTextActivity;
import com.pelsatra.laoshifu.activity.LaodongfaActivity;
import com.pelsatra.laoshifu.activity.LoginActivity;
import com.pelsatra.laoshifu.activity.RegisterActivity;
import com.pelsatra.laoshifu.activity.RegisterInfoActivity;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Clears any user left by an earlier test so each test begins logged out.
        AppHolder.getInstance().setUser(null);
    }

    @Test
    public void logInWithRegisteredPasswordOnly() throws Exception {
        // signIn creates the account, and the user is cleared again right after, so this test has
        // to log in through the screen.
        TestServer.signIn("13900000001", "1");
        AppHolder.getInstance().setUser(null);
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etPhone, "13900000001");
        type(login, R.id.etPassword, "wrong-password");
        login.findViewById(R.id.btnLogin).performClick();
        // Login runs asynchronously, so the test waits for a toast before reading it.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password must leave no logged-in user.
        assertNull(AppHolder.getInstance().getUser());

        type(login, R.id.etPassword, TestServer.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);
        assertEquals("13900000001", AppHolder.getInstance().getUser().getUserPhone());
        // A successful login also stores the user JSON in shared preferences.
        assertNotNull(SharedPrefsUtil.getValue(login, "userJson", null));
    }

    @Test
    public void registerWithTheSmsCodeThenLogInLeavingAnotherAccountAlone() throws Exception {
        // A second account is created and its phone typed into the login screen. The final server
        // check confirms this account can still log in after a different number registers.
        TestServer.signIn("13900000006", "1");
        type(Robolectric.setupActivity(LoginActivity.class), R.id.etPhone, "13900000006");
        ActivityController<RegisterActivity> registerController = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = registerController.get();
        // A ten-digit number is rejected locally. Idling the main looper lets the toast appear
        // without waiting on the network.
        type(register, R.id.etPhoneNum, "1390000000");
        register.findViewById(R.id.getCodeBtn_register).performClick();
        shadowOf(register.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etPhoneNum, "13900000002");
        register.findViewById(R.id.getCodeBtn_register).performClick();
        await(() -> SMSSDK.codeSentTo("13900000002") != null);
        // The "x" prefix makes the code wrong, so the next step must refuse it.
        type(register, R.id.etAccesscord_register, "x" + SMSSDK.codeSentTo("13900000002"));
        type(register, R.id.enterPassword_register, TestServer.PASSWORD);
        register.findViewById(R.id.nextBtn).performClick();
        shadowOf(register.getMainLooper()).idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.etAccesscord_register, SMSSDK.codeSentTo("13900000002"));
        register.findViewById(R.id.nextBtn).performClick();
        shadowOf(register.getMainLooper()).idle();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<RegisterInfoActivity> controller = Robolectric.buildActivity(RegisterInfoActivity.class, next).setup();
        final RegisterInfoActivity info = controller.get();
        // Waits until the county spinner has a selection, because the area lists load
        // asynchronously.
        await(() -> ((android.widget.Spinner) info.findViewById(R.id.spCounty_register)).getSelectedItem() != null);
        type(info, R.id.etUserName_register, "小王");
        type(info, R.id.etUserAge_register, "30");
        type(info, R.id.etStreet_register, "通达路");
        info.findViewById(R.id.tvUpdatePlus).performClick();
        // Chooses the row at position 3 in the skill dialog. The test expects the logged-in user's
        // skill to be "7" at the end.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        info.findViewById(R.id.registerBtn).performClick();
        await(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tvRegister).performClick();
        // Hands the info screen's result to the login screen as the result of its register
        // request. The login screen then logs in with that data and finishes.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        await(login::isFinishing);
        assertEquals("7", AppHolder.getInstance().getUser().getUserSkill());
        // The register screen is torn down before the other account is checked directly on the
        // server.
        registerController.pause().stop().destroy();
        assertTrue(TestServer.get("rfuser", "13900000006", TestServer.PASSWORD, "nullToken", "android", "imei", "userLogin.json")
                .contains("\"retCode\":\"200\""));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        TestServer.signIn("13900000003", "1");
        AppHolder.getInstance().setUser(null);
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etPhone, "13900000003");
        // Tapping the forgotten-password link opens a dialog for the phone already typed. The SMS
        // code sent to that phone is read back and entered.
        login.findViewById(R.id.tvForgetPassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText(SMSSDK.codeSentTo("13900000003"));
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText("newpass1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset writes the new password into the login form, which the next tap then uses.
        await(() -> "newpass1".equals(((EditText) login.findViewById(R.id.etPassword)).getText().toString()));
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);
        assertEquals("13900000003", AppHolder.getInstance().getUser().getUserPhone());
    }

    @Test
    public void realNameVerificationMarksTheUser() throws Exception {
        TestServer.signIn("13900000004", "1");
        final AuthActivity auth = Robolectric.setupActivity(AuthActivity.class);
        type(auth, R.id.etRealName, "王小明");
        // A ten-character card number is refused, and the auth flag stays "0".
        type(auth, R.id.etCardNum, "3713021990");
        auth.findViewById(R.id.submitBtn).performClick();
        shadowOf(auth.getMainLooper()).idle();
        assertEquals("请输入合法的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppHolder.getInstance().getUser().getAuth_flag());
        // An eighteen-character id is accepted. The flag becomes "1", and the server profile then
        // contains the real name.
        type(auth, R.id.etCardNum, "37130219900101123X");
        auth.findViewById(R.id.submitBtn).performClick();
        await(auth::isFinishing);
        assertEquals("1", AppHolder.getInstance().getUser().getAuth_flag());
        assertTrue(TestServer.get("rfuser", AppHolder.getInstance().getUser().getUserId(), "getUserProfile.json").contains("王小明"));
    }

    @Test
    public void agreementAndTextPagesOpen() {
        AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);
        agreement.findViewById(R.id.tvCharge).performClick();
        assertEquals(ChargeAgreementActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        agreement.findViewById(R.id.tvLaodongfa).performClick();
        Intent laodongfa = shadowOf(agreement).getNextStartedActivity();
        // The agreement screen's intent is reused to build the next screen, so any extras it
        // carries reach it.
        assertEquals("劳动法", title(Robolectric.buildActivity(LaodongfaActivity.class, laodongfa).setup().get()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonTextActivity.class)
                .putExtra("title", "订单问题").putExtra("text", "<b>如何取消订单</b>");
        CommonTextActivity text = Robolectric.buildActivity(CommonTextActivity.class, intent).setup().get();
        assertEquals("订单问题", title(text));
        assertEquals("如何取消订单", ((TextView) text.findViewById(R.id.tvContent)).getText().toString());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.head_title)).getText().toString();
    }

    @Test
    public void savedLoginIsRestoredAtStartAndLoggedInAgain() throws Exception {
        String userId = TestServer.signIn("13900000005", "1");
        // The nickname is changed on the server only, so the app can learn it only by logging in
        // again.
        TestServer.get("rfuser", userId, "赵师傅", "updateNickName.json");
        AppHolder.getInstance().setUser(null);
        EMClient.getInstance().logout(true);
        ((AppHolder.App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("13900000005", AppHolder.getInstance().getUser().getUserPhone());
        await(() -> "赵师傅".equals(AppHolder.getInstance().getUser().getUserName()));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
    }
}
