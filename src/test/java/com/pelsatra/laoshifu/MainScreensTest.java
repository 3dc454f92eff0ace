/*
 * Drives the main screens and the activities they open under Robolectric against TestServer,
 * checking which activity each click starts and what lists, maps, pagers and dialogs show once the
 * server's replies arrive. setUp starts the server, waits for a location and clears the user and
 * working flag held in AppHolder, so each test begins logged out unless it signs in through
 * TestServer. launch() builds MainActivityNew from the package's launch intent and records its
 * controller; stopLaunched pauses and stops every recorded controller after each test. Checks that
 * depend on replies wait through TestServer.await instead of asserting at once.
 */
package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.activity.AbroadActivity;
import com.pelsatra.laoshifu.activity.AbroadDetailActivity;
import com.pelsatra.laoshifu.activity.AuthActivity;
import com.pelsatra.laoshifu.activity.ConversationListActivity;
import com.pelsatra.laoshifu.activity.CustomServiceActivity;
import com.pelsatra.laoshifu.activity.FocusLifeActivity;
import com.pelsatra.laoshifu.activity.LoginActivity;
import com.pelsatra.laoshifu.activity.MainActivity;
import com.pelsatra.laoshifu.activity.MainActivityNew;
import com.pelsatra.laoshifu.activity.MyAccountActivityNew;
import com.pelsatra.laoshifu.activity.MyCreditActivity;
import com.pelsatra.laoshifu.activity.MyQiuzhiActivity;
import com.pelsatra.laoshifu.activity.MyZhaopinActivity;
import com.pelsatra.laoshifu.activity.OrderFormActivity;
import com.pelsatra.laoshifu.activity.PersonalInfoActivity;
import com.pelsatra.laoshifu.activity.QiuzhiActivity;
import com.pelsatra.laoshifu.activity.ShareActivity;
import com.pelsatra.laoshifu.activity.TaskDetailActivity;
import com.pelsatra.laoshifu.activity.UpdateUserSkillActivity;
import com.pelsatra.laoshifu.activity.UserSettingActivity;
import com.pelsatra.laoshifu.activity.ZhaopinActivity;
import com.pelsatra.laoshifu.bean.Abroad;
import com.pelsatra.laoshifu.manager.TaskManager;
import com.pelsatra.laoshifu.model.AbroadModel;
import com.pelsatra.laoshifu.retrofit.HttpResultListener;
import com.pelsatra.laoshifu.retrofit.ResponseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // No activity is built until LocationUtil has a location, because every test launches its
        // screens right after setUp.
        await(() -> LocationUtil.getInstance().getBdLocation() != null);
        // AppHolder is shared across tests, so the user and working flag are reset here; a test
        // that needs an account signs in afterwards.
        AppHolder.getInstance().setUser(null);
        AppHolder.getInstance().setWorking(false);
    }

    /** MainActivityNew asks for the tasks every 10 s from onStart to onStop, so each test stops the ones it launched. */
    private static final List<ActivityController<MainActivityNew>> launched = new ArrayList<>();

    @After
    public void stopLaunched() {
        // Pause then stop ends each activity's periodic task requests, so one test's polling
        // cannot run on into the next; the list is then emptied.
        for (ActivityController<MainActivityNew> controller : launched) {
            controller.pause().stop();
        }
        launched.clear();
    }

    /**
     * The real launch intent is used so MainActivityNew receives what a home-screen launch would
     * send it; the controller is recorded for stopLaunched and the created activity is returned.
     */
    private static MainActivityNew launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launched.add(Robolectric.buildActivity(MainActivityNew.class, launch).setup());
        return launched.get(launched.size() - 1).get();
    }

    /**
     * Finds a tab's fragment by tag in the support fragment manager and returns its root view; if
     * no fragment carries that tag yet, fragment is null and getView throws NullPointerException.
     */
    private static View tab(MainActivityNew main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    /**
     * Each call consumes the next queued started intent, so consecutive calls check consecutive
     * clicks; if nothing was started, the null intent makes getComponent throw.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appStartsOnTheHomeTabWithTheCitysBanners() throws Exception {
        MainActivityNew main = launch();
        assertEquals(0, main.mTabHost.getCurrentTab());
        final ViewPager banners = (ViewPager) tab(main, "home").findViewById(R.id.viewPager);
        // Waits until the home pager has an adapter with three banner pages.
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        // Switching to tab 1 and back rebuilds the home fragment's view; idling lets the tab
        // change settle before the pager is looked up again.
        main.mTabHost.setCurrentTab(1);
        main.mTabHost.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager again = (ViewPager) tab(main, "home").findViewById(R.id.viewPager);
        // A different pager object shows the view was recreated, and its count of three shows the
        // banners were filled again on the new view.
        assertTrue(again != banners && again.getAdapter() != null && again.getAdapter().getCount() == 3);
    }

    @Test
    public void homeTilesOpenTheirScreensAndPublishingAsksToLogIn() {
        MainActivityNew main = launch();
        View home = tab(main, "home");
        // Tiles and expected screens are paired by index; the first tile leads to LoginActivity
        // because setUp cleared the user.
        int[] tiles = {R.id.layout_01, R.id.layout_02, R.id.layout_03, R.id.layout_04, R.id.layout_05};
        Class<?>[] screens = {LoginActivity.class, AbroadActivity.class, QiuzhiActivity.class, ZhaopinActivity.class, FocusLifeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Advancing the main looper by 500 ms lets posted or delayed click handling run before
            // the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void findWorkShowsTheDistrictsTasksReloadsForAnotherAndPopsUpANewOne() throws Exception {
        // The first account posts two tasks through TestServer, each with a different district in
        // its address; the app then runs as the second account, signed in afterwards.
        TestServer.signIn("13200000001", "0");
        String employer = "13200000001";
        TestServer.get("seckill", "linyi_seckill", "修水管", "厨房漏水", "nopic", employer, "4", "临沂市-兰山区-通达路", "118.35", "35.06", "uploadTask.json");
        TestServer.get("seckill", "linyi_seckill", "换水龙头", "卫生间", "nopic", employer, "4", "临沂市-罗庄区-沂河路", "118.30", "34.99", "uploadTask.json");
        TestServer.signIn("13200000002", "4");
        final MainActivityNew main = launch();
        main.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        View work = tab(main, "work");
        final TextureMapView map = (TextureMapView) work.findViewById(R.id.bmapView);
        final RecyclerView list = (RecyclerView) work.findViewById(R.id.recyclerView);
        // Only the task of the initially selected district should show, so the map holds one
        // overlay and the list one row.
        await(() -> map.getMap().getOverlays().size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("修水管", TaskManager.getInstance().getTasks().get(0).getName());

        final Spinner district = (Spinner) work.findViewById(R.id.header_county_work);
        // The district spinner fills asynchronously; once it has four entries, position 2 is
        // selected, which should reload the tasks for that district.
        await(() -> district.getCount() == 4);
        district.setSelection(2, true);
        // After the reload, the first task is the one posted for the other district.
        await(() -> "换水龙头".equals(TaskManager.getInstance().getTasks().get(0).getName()));
        // Nothing is clicked here, so an intent appearing means the activity opened the detail
        // screen on its own after the reload, marked as coming from a new task.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(TaskDetailActivity.FROM_NEW, popup.getStringExtra("from"));
    }

    @Test
    public void findWorkerTabOpensLoggedOut() {
        // setUp left the user null, so this checks the third tab in its logged-out state.
        MainActivityNew main = launch();
        main.mTabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab(main, "worker").findViewById(R.id.publishBtn).getVisibility());
    }

    @Test
    public void legacyMainScreenShowsTheDistrictsTasksOnMapAndList() throws Exception {
        // Same arrangement as the find-work test, but for the older MainActivity, built with a
        // plain intent; it is not recorded in launched, so it is paused and stopped explicitly at
        // the end.
        TestServer.signIn("13200000004", "0");
        TestServer.get("seckill", "linyi_seckill", "搬家具", "三楼", "nopic", "13200000004", "3", "临沂市-兰山区-通达路", "118.35", "35.06", "uploadTask.json");
        TestServer.signIn("13200000005", "3");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        final MapView map = (MapView) main.findViewById(R.id.bmapView);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        await(() -> map.getMap().getOverlays().size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("搬家具", TaskManager.getInstance().getTasks().get(0).getName());
        controller.pause().stop();
    }

    @Test
    public void userCentreShowsTheUserAndOpensEachRow() throws Exception {
        MainActivityNew main = launch();
        main.mTabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View centre = tab(main, "userCenter");
        // Before any sign-in, the account row leads to LoginActivity.
        centre.findViewById(R.id.RL_account_mine).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));

        // After signing in, switching away and back again lets the user-centre fragment show the
        // new user, so its view is looked up again.
        TestServer.signIn("13200000003", "1");
        main.mTabHost.setCurrentTab(0);
        main.mTabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        centre = tab(main, "userCenter");
        assertEquals("师傅0003", ((TextView) centre.findViewById(R.id.tvName_mine)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.clickLogin).getVisibility());
        // rows and screens are paired by index, so the two arrays must keep the same length and
        // order whenever a row is added or removed.
        int[] rows = {R.id.RL_account_mine, R.id.RL_order_mine, R.id.RL_message_mine, R.id.RL_customservice_mine,
                R.id.RL_set_mine, R.id.RL_share_mine, R.id.RL_perskill_mine, R.id.RL_qiuzhi_mine, R.id.RL_zhaopin_mine,
                R.id.head_rightText, R.id.tvCredit_mine, R.id.tag_real_name_fragment_usercenter};
        Class<?>[] screens = {MyAccountActivityNew.class, OrderFormActivity.class, ConversationListActivity.class,
                CustomServiceActivity.class, UserSettingActivity.class, ShareActivity.class, UpdateUserSkillActivity.class,
                MyQiuzhiActivity.class, MyZhaopinActivity.class, PersonalInfoActivity.class, MyCreditActivity.class, AuthActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            // started() consumes each intent, so every row's click is checked on its own.
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() throws Exception {
        // Setting the installed versionCode to 0 makes any version number the server reports
        // higher, which is what brings up the update dialog on launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        final MainActivityNew main = launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,是否升级?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts an intent whose data is the download link taken from the
        // server's reply.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://images.example/laoshifu.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void abroadListOpensItsDetail() throws Exception {
        AbroadActivity abroad = Robolectric.setupActivity(AbroadActivity.class);
        final RecyclerView list = (RecyclerView) abroad.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the RecyclerView by hand to 480 by 2000 creates view holders
        // for positions 0 to 2; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(abroad).getNextStartedActivity();
        // The detail screen is built from exactly the intent the list click produced, so the
        // company text must come from what that click passed along.
        AbroadDetailActivity activity = Robolectric.buildActivity(AbroadDetailActivity.class, detail).setup().get();
        assertEquals("狮城建设有限公司", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());

        // A one-element array lets the anonymous listener hand the failure message back to the
        // test.
        final String[] failure = new String[1];
        // request is given an Observable that fails at once with an IOException; the test then
        // waits until onFailure receives that exception's message unchanged.
        new AbroadModel(abroad, new HttpResultListener<List<Abroad>>() {
            @Override
            public void onFailure(String code, String message) {
                failure[0] = message;
            }

            @Override
            public void onSuccess(List<Abroad> abroads) {
            }
        }).request(Observable.<ResponseResult<List<Abroad>>>error(new IOException("connect timed out")));
        await(() -> "connect timed out".equals(failure[0]));
    }

    @Test
    public void focusLifeListsTheCitysPagesAndOpensOne() throws Exception {
        FocusLifeActivity focus = Robolectric.setupActivity(FocusLifeActivity.class);
        final ListView list = (ListView) focus.findViewById(R.id.listView);
        // Waits for three pages to load; the first item is the title of the first page.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("临沂市人民政府", list.getAdapter().getItem(0));
        // Clicking position 1 opens that page in a viewer, checked through the intent's action and
        // data.
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(focus).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://hrss.linyi.gov.cn/", page.getDataString());
    }
}
