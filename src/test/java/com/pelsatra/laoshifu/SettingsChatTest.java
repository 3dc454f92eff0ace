package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pelsatra.laoshifu.activity.AboutActivity;
import com.pelsatra.laoshifu.activity.ChatActivity;
import com.pelsatra.laoshifu.activity.ConversationListActivity;
import com.pelsatra.laoshifu.activity.LoginActivity;
import com.pelsatra.laoshifu.activity.PersonalInfoActivity;
import com.pelsatra.laoshifu.activity.UpdateUserSkillActivity;
import com.pelsatra.laoshifu.activity.UserSettingActivity;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsChatTest {

    @Before
    public void setUp() {
        // start() is idempotent, so every test shares one backend.
        TestServer.start();
    }

    /**
     * Reads the latest AlertDialog, so call this only after the click that opened it.
     */
    private static void typeInDialog(int id, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void settingsSwitchWorkChangePasswordAndLogOut() throws Exception {
        TestServer.signIn("13700000001", "1");
        UserSettingActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
        ((Switch) settings.findViewById(R.id.switchWorking)).setChecked(true);
        assertTrue(AppHolder.getInstance().isWorking());
        ((Switch) settings.findViewById(R.id.switchWorking)).setChecked(false);

        // A wrong old password must be refused with a toast before the real change is tried.
        settings.findViewById(R.id.tvChangePassword).performClick();
        typeInDialog(R.id.etOldPassword, "not-mine");
        typeInDialog(R.id.etNewPassword, "changed1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.tvChangePassword).performClick();
        typeInDialog(R.id.etOldPassword, TestServer.PASSWORD);
        typeInDialog(R.id.etNewPassword, "changed1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The change is asynchronous. Afterwards the new password logs in with 200 and the old one
        // gets 401, showing the server was updated and not just the app.
        await(() -> TestServer.get("rfuser", "13700000001", "changed1", "nullToken", "android", "imei", "userLogin.json")
                .contains("\"retCode\":\"200\""));
        assertTrue(TestServer.get("rfuser", "13700000001", TestServer.PASSWORD, "nullToken", "android", "imei", "userLogin.json")
                .contains("\"retCode\":\"401\""));

        // Logging out must clear the user in memory and in preferences, fail the login check and
        // open the login screen.
        settings.findViewById(R.id.btnLogout).performClick();
        await(settings::isFinishing);
        assertNull(AppHolder.getInstance().getUser());
        assertNull(SharedPrefsUtil.getValue(settings, "userJson", null));
        assertFalse(LoginUtil.checkLogin(settings));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("当前版本：v1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void skillsAreShownChangedAndSaved() throws Exception {
        // Skills "1,5" give two rows. Clicking the first row drops skill 1. Adding list item 3
        // brings the count back to two, and the next addition is refused at the limit of 2.
        String userId = TestServer.signIn("13700000002", "1,5");
        final UpdateUserSkillActivity activity = Robolectric.setupActivity(UpdateUserSkillActivity.class);
        LinearLayout skills = (LinearLayout) activity.findViewById(R.id.skillLayout);
        assertEquals(2, skills.getChildCount());
        assertEquals("零工", ((TextView) skills.getChildAt(0).findViewById(R.id.tvItem)).getText().toString());
        skills.getChildAt(0).performClick();
        activity.findViewById(R.id.tvUpdatePlus).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        activity.findViewById(R.id.tvUpdatePlus).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 4, 4);
        // The refusal toast is posted to the main looper, so the looper is idled before it is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("技能最多可添加2个", ShadowToast.getTextOfLatestToast());
        assertEquals(2, skills.getChildCount());
        activity.findViewById(R.id.btnSave).performClick();
        await(activity::isFinishing);
        // The saved value keeps the remaining skill first and the added one after it.
        assertEquals("5,7", AppHolder.getInstance().getUser().getUserSkill());
        assertTrue(TestServer.get("rfuser", userId, "getUserProfile.json").contains("\"userSkill\":\"5,7\""));
    }

    @Test
    public void chatKeepsConversationsAndUnreadCounts() throws Exception {
        TestServer.signIn("13700000003", "1");
        // A message delivered before the list opens must count as one unread in its conversation.
        EMClient.getInstance().chatManager().deliver(EMMessage.createTxtReceiveMessage("明天几点到？", "10099"));
        ActivityController<ConversationListActivity> listController = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ConversationListActivity list = listController.get();
        shadowOf(list.getMainLooper()).idle();
        assertEquals(1, list.getUnreadMsgCountTotal());
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertTrue(listView.getAdapter().getItem(0).toString().contains("(1)"));
        assertTrue(listView.getAdapter().getItem(0).toString().contains("明天几点到？"));

        shadowOf(listView).performItemClick(0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals("10099", chat.getStringExtra("userId"));
        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // Opening the conversation marks it read.
        assertEquals(0, chatActivity.getUnreadMsgCountTotal());
        View chatView = chatActivity.findViewById(R.id.container);
        // find returns the first match depth-first, so this relies on the input and the send
        // button being the first EditText and Button in the container.
        find(chatView, EditText.class).setText("八点到");
        find(chatView, Button.class).performClick();
        // Pausing and resuming makes the list reload, showing the sent text as the last message
        // with no unread mark.
        listController.pause().resume();
        assertTrue(listView.getAdapter().getItem(0).toString().endsWith("八点到"));
        assertFalse(listView.getAdapter().getItem(0).toString().contains("(1)"));
    }

    /**
     * Depth-first, pre-order search. It returns the view itself when it matches and null when
     * nothing in the tree does.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nicknameAndAvatarAreSavedOnTheServer() throws Exception {
        final String userId = TestServer.signIn("13700000004", "1");
        PersonalInfoActivity activity = Robolectric.setupActivity(PersonalInfoActivity.class);
        activity.findViewById(R.id.tvModifyName).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("王师傅");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> TestServer.get("rfuser", userId, "getUserProfile.json").contains("王师傅"));

        File gif = new File(activity.getCacheDir(), "me.gif");
        File picture = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The GIF is tried first and must be refused with a toast, with the progress dialog
        // closed. The PNG that follows is the one uploaded.
        for (File chosen : new File[]{gif, picture}) {
            activity.findViewById(R.id.tvChangeHeader).performClick();
            // The negative button starts the picker whose result is fed back below.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(activity.getMainLooper()).idle();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("file://" + chosen.getPath())));
            if (chosen == gif) {
                await(() -> "图片格式不支持".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
            }
        }
        // The server keeps the photo under its own address plus /images/ and the user id. The user
        // held in the app carries the images.example prefix before the same id.
        await(() -> TestServer.get("rfuser", userId, "getUserProfile.json").contains(TestServer.start() + "/images/" + userId));
        assertTrue(AppHolder.getInstance().getUser().getUserPhoto().startsWith("http://images.example/" + userId));
    }
}
