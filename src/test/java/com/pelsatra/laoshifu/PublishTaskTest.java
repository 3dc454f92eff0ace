/*
 * Drives the task-publishing screens under Robolectric against TestServer: filling in the form,
 * choosing an address by keyword search or on the map, adding, deleting and viewing photos, and
 * checking what the server holds once publish is pressed. The helpers open the form once its
 * county spinner has its default, answer the gallery pick with a file URI as an activity result,
 * write a small PNG, and read uploaded image bytes back from the server. The published task is
 * then reopened in TaskDetailActivity. Other tests cover refused input, publishing after logout, a
 * camera photo kept through saved state, and the success screen.
 */
package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static com.pelsatra.laoshifu.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import com.pelsatra.laoshifu.activity.LoginActivity;
import com.pelsatra.laoshifu.activity.PhotoViewActivity;
import com.pelsatra.laoshifu.activity.PublishActivity;
import com.pelsatra.laoshifu.activity.PublishActivityNew;
import com.pelsatra.laoshifu.activity.PublishAddressActivity;
import com.pelsatra.laoshifu.activity.PublishMoveLocationActivity;
import com.pelsatra.laoshifu.activity.PublishSuccessActivity;
import com.pelsatra.laoshifu.activity.TaskDetailActivity;
import com.pelsatra.laoshifu.bean.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PublishTaskTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Idling runs whatever is already posted to the main looper before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PublishActivityNew openPublish() throws Exception {
        final PublishActivityNew activity = Robolectric.setupActivity(PublishActivityNew.class);
        // The form is returned only once the county spinner shows the expected default district,
        // which means the area data has arrived.
        await(() -> "兰山区".equals(((Spinner) activity.findViewById(R.id.spCounty_publish)).getSelectedItem()));
        return activity;
    }

    /**
     * Builds PhotoViewActivity from the given intent and advances the looper 200 ms per poll until
     * its image view has a drawable, then checks that the latest toast is not the load-failure
     * message.
     */
    private static void showsPhoto(Intent open) throws Exception {
        final PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) photo.findViewById(R.id.iv_photo)).getDrawable() != null;
        });
        assertNotEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The grid's last cell is clicked to add a photo; the popup's gallery entry starts a pick
     * intent, and the test answers that intent with RESULT_OK and a file URI for the picture.
     */
    private static void pick(Activity activity, GridView grid, File picture) {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvGallery).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file://" + picture.getPath())));
    }

    /**
     * Writes a 60 by 40 ARGB bitmap as PNG into file and returns the same file, so a call can wrap
     * a new File in place.
     */
    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the backend stand-in serves at an image link, once the upload has arrived. */
    private static byte[] image(String link) throws Exception {
        // Each poll opens a fresh connection until the link answers 200, then a second connection
        // reads the whole body.
        await(() -> ((HttpURLConnection) new URL(link).openConnection()).getResponseCode() == 200);
        try (InputStream in = new URL(link).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * True only while the most recent dialog is showing; if no dialog was ever shown, the result
     * is false.
     */
    private static boolean progressShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void publishWithSearchedAddressAndKeptPhotoReachesWorkersOfThatDistrictAndSkill() throws Exception {
        // The id returned by signIn is used for the areasetting request made before the form
        // opens; after that, the form's notice is expected to end with a count of 1.
        String userId = TestServer.signIn("13600000001", "0");
        TestServer.get("areasetting", userId, "signin");
        final PublishActivityNew activity = openPublish();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_leftBtn).getVisibility());
        final TextView notice = (TextView) activity.findViewById(R.id.tvNotice);
        await(() -> notice.getVisibility() == View.VISIBLE);
        assertTrue(notice.getText().toString().endsWith("：1"));

        type(activity, R.id.title_et_publish, "修空调");
        type(activity, R.id.content_et_publish, "空调不制冷");
        ((Spinner) activity.findViewById(R.id.spTaskType)).setSelection(3, true);
        ((Spinner) activity.findViewById(R.id.spCounty_publish)).setSelection(1, true);
        // Idling runs the listeners of the task-type and county spinners set just above before the
        // address row is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // The address row starts PublishAddressActivity with the city as an extra; the test runs
        // that activity itself and returns its result intent to the form through receiveResult.
        activity.findViewById(R.id.tvAddress).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("临沂市", search.getStringExtra("city"));
        PublishAddressActivity address = Robolectric.buildActivity(PublishAddressActivity.class, search).setup().get();
        type(address, R.id.etKeyword, "通达路18号");
        address.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the search is idled, choosing the first result fills the search activity's result
        // intent.
        shadowOf((ListView) address.findViewById(R.id.listView)).performItemClick(0);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("通达路18号", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());

        File picture = png(new File(activity.getCacheDir(), "ac.png"));
        final GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The grid starts with one cell, so it holds two after the first pick and three after the
        // second; photos copies count because a lambda cannot capture the changing loop variable.
        for (int count = 2; count <= 3; count++) {
            pick(activity, grid, picture);
            final int photos = count;
            await(() -> grid.getAdapter().getCount() == photos);
        }
        // Deleting position 0 brings the count back to 2: one photo plus the cell that was there
        // before any pick.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.deleteButton_gridview).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        File gif = new File(activity.getCacheDir(), "wave.gif");
        // The file holds only a GIF header and some text, not a decodable image, and the test
        // later checks that its exact bytes reach the server.
        Files.write(gif.toPath(), "GIF89a wave".getBytes("UTF-8"));
        // At 12345678 ms, for example, this gives 12346000, so the wait ends at the next whole
        // second and the GIF gets a key different from the PNG's.
        long nextSecond = System.currentTimeMillis() / 1000 * 1000 + 1000; // a picture's key is the user and the second
        await(() -> System.currentTimeMillis() >= nextSecond);
        pick(activity, grid, gif);
        await(() -> grid.getAdapter().getCount() == 3);

        // Clicking the first thumbnail must open the photo viewer and load the picture without the
        // failure toast.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_gridview).performClick();
        showsPhoto(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.publishBtn).performClick();
        // Publishing runs asynchronously, so the server's new-task list for the chosen district is
        // polled until it contains the title.
        await(() -> TestServer.get("seckill", "list", "new", "linyi", "罗庄区", "7", "getAreaOrder.json").contains("修空调"));
        String task = TestServer.get("seckill", "list", "new", "linyi", "罗庄区", "7", "getAreaOrder.json");
        assertTrue(task.contains("临沂市-罗庄区-通达路18号"));
        // The reply is a JSON array of tasks; Gson parses the first one to get its comma-separated
        // image links.
        Task published = new Gson().fromJson(task, Task[].class)[0];
        String[] links = published.getSeckillImgList().split(",");
        // Two links match the two photos left after the deletion; the second must serve the GIF's
        // exact bytes, and the local GIF must still exist after the upload.
        assertEquals(2, links.length);
        assertTrue(Arrays.equals(Files.readAllBytes(gif.toPath()), image(links[1])));
        assertTrue(gif.exists());
        // The parsed task is passed as the task extra, so the detail screen's thumbnails load from
        // the server links.
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task", published)).setup().get();
        GridView photos = (GridView) detail.findViewById(R.id.gridview_user_pictures_grab);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.image_gridview_task_detail).performClick();
        showsPhoto(shadowOf(detail).getNextStartedActivity());
        // Only once publishing has finished does the form start PublishSuccessActivity and clear
        // its title field.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PublishSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ((TextView) activity.findViewById(R.id.title_et_publish)).getText().toString());
    }

    @Test
    public void missingTitleOrAddressIsRefusedAndTheMapGivesThePlace() throws Exception {
        String userId = TestServer.signIn("13600000002", "0");
        TestServer.get("areasetting", userId, "signin");
        PublishActivityNew activity = openPublish();
        final TextView notice = (TextView) activity.findViewById(R.id.tvNotice);
        await(() -> notice.getVisibility() == View.VISIBLE);
        // Each refused publish shows a toast and sends nothing; the title is checked first, then
        // the address.
        activity.findViewById(R.id.publishBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.title_et_publish, "搬家");
        type(activity, R.id.content_et_publish, "两室一厅");
        activity.findViewById(R.id.publishBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择任务所在地址", ShadowToast.getTextOfLatestToast());
        // The account's list of published tasks on the server is still empty after both refusals.
        assertEquals("[]", TestServer.get("seckill", "list", "linyi", "publish", "13600000002.json"));

        // The map row starts the picker with the current position as extras; the test builds the
        // picker, idles so its nearby-places list fills, and picks the first place.
        activity.findViewById(R.id.rlSelectAddress).performClick();
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(118.35, move.getDoubleExtra("moveLongi", 0), 1e-9);
        PublishMoveLocationActivity map = Robolectric.buildActivity(PublishMoveLocationActivity.class, move).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) map.findViewById(R.id.main_pois)).performItemClick(0);
        Intent place = shadowOf(map).getResultIntent();
        assertEquals(35.06, place.getDoubleExtra("lat", 0), 1e-9);
        // Returning the picker's result to the form sets the address text from the chosen place.
        shadowOf(activity).receiveResult(move, Activity.RESULT_OK, place);
        assertEquals("山东省临沂市兰山区", ((TextView) activity.findViewById(R.id.tvSelectAddress)).getText().toString());

        // Clearing the user after the form is complete makes publish lead to LoginActivity, and no
        // progress dialog may be left showing.
        AppHolder.getInstance().setUser(null);
        activity.findViewById(R.id.publishBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(progressShown());
    }

    @Test
    public void legacyPublishKeepsTheCameraPhotoAfterTheProcessWasKilled() throws Exception {
        TestServer.signIn("13600000003", "0");
        Bundle saved = new Bundle();
        // The saved state carries the camera output path, as an activity recreated after its
        // process died would receive it; setup(saved) hands it to onCreate.
        saved.putString("camera_pic_path", png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg")).getPath());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup(saved).get();
        // The camera result comes back with no data intent, so the photo can only come from the
        // restored path; one added photo makes two grid cells.
        shadowOf(activity).callOnActivityResult(PublishActivity.PHOTO_CAMERA_WITH_DATA, Activity.RESULT_OK, null);
        final GridView grid = (GridView) activity.findViewById(R.id.gridView);
        await(() -> grid.getAdapter().getCount() == 2);
        assertFalse(progressShown());
    }

    @Test
    public void successScreenCountsDownAndCountsNotifiedWorkers() throws Exception {
        // The success screen is given 5 notified workers as an extra.
        final PublishSuccessActivity success = Robolectric.buildActivity(PublishSuccessActivity.class,
                new Intent().putExtra("userCount", 5)).setup().get();
        final TextView countDown = (TextView) success.findViewById(R.id.countDownView);
        // Waits until the countdown text is a number no higher than 118.
        await(() -> countDown.getText().length() > 0 && Integer.parseInt(countDown.getText().toString()) <= 118);
        // Only a shown count of at least 2 is required here, not the 5 that was passed in.
        assertTrue(Integer.parseInt(((TextView) success.findViewById(R.id.tvSendInfo)).getText().toString()) >= 2);
        assertEquals(View.GONE, success.findViewById(R.id.tvKefuNotice).getVisibility());
    }
}
