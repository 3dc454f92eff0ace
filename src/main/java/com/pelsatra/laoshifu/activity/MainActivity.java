/*
 * Shows open tasks as markers on a Baidu map and in a list fragment, and hosts the user-center
 * fragment in a drawer. The first location fix from LocationUtil triggers the first task request
 * and centers the map. After that, while the activity is started, a single-thread scheduler posts
 * MSG_REQUEST_TASK every 10 seconds to mHandler, which calls MainHttp.requestTaskList. A
 * successful response (taskCode 0) is stored in TaskManager and both views are rebuilt from it;
 * later responses can also open the first new task for a user who is not working. taskCode 102
 * compares the server version with the installed one and offers a download.
 */
package com.pelsatra.laoshifu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.fragment.HomeListFragment;
import com.pelsatra.laoshifu.fragment.UserCenterFragment;
import com.pelsatra.laoshifu.http.MainHttp;
import com.pelsatra.laoshifu.http.UpdateHttp;
import com.pelsatra.laoshifu.manager.TaskManager;
import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主界面
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {
	// Frame
	private DrawerLayout drawerLayout;
	private HomeListFragment homeListFragment;
	private UserCenterFragment userCenterFragment;
	// MainHttp
	private MainHttp http;
	private UpdateHttp updateHttp;
	// ctrl
	private ImageView headerLeftIcon;
	private ImageView headerRightIcon;
	private TextView headerCity;
	// Location
	MapView mMapView = null;
	/**
	 * Only the first non-null fix requests tasks, sets the city title and centers the map; later
	 * fixes are ignored.
	 */
	boolean isFirstLoc = true;// 是否首次更新
	// ctrl
	private ImageView showModeBtn;
	private LinearLayout listContainer;
	private long waitTime = 2000L;
	private long touchTime = 0L;
	/**
	 * Toggled by onClick on showModeBtn: in 0 the map is visible and the list hidden, in 1 the
	 * reverse.
	 */
	private int mode = 0;// 0地图模式，1列表模式
	BaiduMap mBaiduMap;
	// marker
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
	/**
	 * One marker per task, added in list order, so a marker's index here equals its task's index;
	 * onMarkerClick relies on this to find the task.
	 */
	private List<Marker> markers = new ArrayList<>();// 用于存放地图上的标注
	private InfoWindow mInfoWindow;// 标注点击后弹出的窗口
	MapStatus ms;// 地图状态
	// Handler
	static final int MSG_REQUEST_TASK = 0;
	static final int MSG_CLOSE_DRAWER = 1;
	static final int MSG_HAVE_TASK = 2;
	static final String HUANXIN_TAG = "huanxinlog";
	private TextView headerRightIconText;//用工按钮
	// New Message
	private ImageView redDot;
	private TextView tvNewChatContent;
	// task handler
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Set true in onStart and setDistrict-free refreshes here; the first task response after that
	 * clears it without opening a new-task screen.
	 */
	private boolean isOnStart=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		LocationUtil.getInstance().startLocation();
		LocationUtil.getInstance().setMyLocationCallback(new LocationUtil.MyLocationCallback() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || mMapView == null)
					return;
				if (isFirstLoc) {
					// Requests tasks at once instead of waiting for the next scheduler tick.
					mHandler.sendEmptyMessage(MSG_REQUEST_TASK);
					isFirstLoc = false;
					headerCity.setText(location.getCity());// 标题栏城市
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
									.direction(location.getDirection()).latitude(location.getLatitude())
									.longitude(location.getLongitude()).build();

					mBaiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatus.Builder builder = new MapStatus.Builder();
					// Street-level zoom around the fix; onMapLoaded may already have applied zoom
					// 16, which this overrides.
					builder.target(ll).zoom(18.0f);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				}
			}
		});

		// 地图内Fragment
		homeListFragment = new HomeListFragment();
		FragmentManager manager1 = getSupportFragmentManager();
		FragmentTransaction ft1 = manager1.beginTransaction();
		ft1.add(R.id.container, homeListFragment);
		ft1.commit();

		// MainHttp
		http = new MainHttp(this, this);
		updateHttp = new UpdateHttp(this, this);
		updateHttp.checkUpdate();
		// The progress indicator shows for non-employers, or for logged-in users whose skill
		// equals Data.EMPLOYER_ID; it is hidden when the task response arrives.
		if (!AppHolder.getInstance().isEmployer() || (LoginUtil.checkLogin() && AppHolder.getInstance().getUser().getUserSkill().equals(Data.EMPLOYER_ID))) {
			showProgress();
		}
	}

	@Override
	public void onRequestSuccess(int taskCode) {
		super.onRequestSuccess(taskCode);

		// 任务数据
		if (taskCode == 0) {
			hideProgress();
			TaskManager.getInstance().setTasks(http.getTasks());
			homeListFragment.updateTasks();// 列表
			updateMapData();// 地图
			// The first response after onStart only refreshes views; each later response can pop
			// up a new task, but only while the user is not working.
			if (isOnStart) {
				isOnStart = false;
			}else {
				if (!AppHolder.getInstance().isWorking()){//未开工状态
					checkNewTask();
				}
			}
		}

		// 升级包检查
		if (taskCode == 102) {
			int versionCode = DeviceUtil.getLocalVersionCode(this);
			// For example, server version 12 against installed 11 shows the dialog; equal or lower
			// versions show nothing.
			if (updateHttp.getVersionCode() > versionCode) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("版本升级");
				ab.setMessage("发现新版本,是否升级?");
				ab.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// The upgrade opens the APK URL with ACTION_VIEW, so the download is
						// handled by whatever app handles that URI.
						Uri content_url = Uri.parse(updateHttp.getApkUrl());
						intent.setData(content_url);
						startActivity(intent);
					}
				});
				ab.setNegativeButton("取消", null);
				ab.show();
			}
		}
	}

	/**
	 * 覆盖父检查聊天消息
	 */
	@Override
	protected void checkUnreadMsgCount() {
		super.checkUnreadMsgCount();

		// 通知个人中心检查聊天消息
		userCenterFragment.checkUnreadMsg();
		// The red dot appears only when logged in and the total unread count is above zero;
		// otherwise it is removed from layout.
		if (LoginUtil.checkLogin() && getUnreadMsgCountTotal() > 0) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查有无可以接受的新任务方法
	 */
	private void checkNewTask() {
		// Scans tasks in list order and opens the detail screen for the first one that passes both
		// filters, then stops, so at most one screen opens per call; if every task is filtered out
		// nothing happens.
		for (int i = 0;i<TaskManager.getInstance().getTasks().size();i++){
			Task task = TaskManager.getInstance().getTasks().get(i);
			// A task is skipped when its employer id equals the logged-in user's phone number.
			if (LoginUtil.checkLogin() && AppHolder.getInstance().getUser().getUserPhone().equals(task.getEmployerUserId())) {continue;}//自己发的活不响应
			boolean isIgnore = false;
			for (int j = 0;j<TaskManager.getInstance().getIgnoreTasks().size();j++) {
				Task ignoreTask = TaskManager.getInstance().getIgnoreTasks().get(j);
				// A task counts as ignored when its seckill id matches that of any task in
				// TaskManager's ignore list.
				if (task.getSeckillId().equals(ignoreTask.getSeckillId())){
					isIgnore = true;
				}
			}
			if (!isIgnore){
				TaskManager.getInstance().intentToTaskDetailByNew(this,task);
				break;
			}
		}
		return;
	}

	/**
	 * 设置数据，添加所有的View
	 */
	private void initView() {
		// Frame
		userCenterFragment = new UserCenterFragment();
		FragmentManager manager2 = getSupportFragmentManager();
		FragmentTransaction ft2 = manager2.beginTransaction();
		ft2.add(R.id.userCenterFragmentContainer, userCenterFragment);
		ft2.commit();

		// Location
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// onMapLoaded then applies the default zoom.
		mBaiduMap.setOnMapLoadedCallback(this);

		// findViews
		headerLeftIcon = (ImageView) findViewById(R.id.head_main_leftBtn);
		headerRightIcon = (ImageView) findViewById(R.id.head_main_rightBtn);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		headerCity = (TextView) findViewById(R.id.head_main_city);
		listContainer = (LinearLayout) findViewById(R.id.container);
		redDot = (ImageView) findViewById(R.id.redDot);
		showModeBtn = (ImageView) findViewById(R.id.showModeBtn);
		showModeBtn.setOnClickListener(this);
		headerRightIconText = (TextView) findViewById(R.id.head_main_rightBtn_text);
		// events
		headerLeftIcon.setOnClickListener(this);
		// others
		headerCity.setText("定位中…");
		headerRightIcon.setVisibility(View.GONE);
		headerRightIconText.setVisibility(View.VISIBLE);
		headerRightIconText.setText("用工");
		headerRightIconText.setOnClickListener(this);
		tvNewChatContent = (TextView) findViewById(R.id.tvNewChatContent);

		// Map
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				View mPopLayout = LayoutInflater.from(MainActivity.this).inflate(R.layout.map_pop_layout, null);
				TextView tv = (TextView) mPopLayout.findViewById(R.id.map_info_title);
				// The index is looked up in markers and used on http.getTasks(); the bounds check
				// guards against the task list having changed since the markers were built.
				int position = markers.indexOf(marker);
				if (http.getTasks() != null && position < http.getTasks().size()) {
					final Task task = http.getTasks().get(position);
					tv.setText(task.getName());
					LatLng ll = marker.getPosition();
					// Tapping the pop-up window, not the marker, opens the task's detail screen.
					mPopLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TaskManager.getInstance().intentToTaskDetail(MainActivity.this, task);
						}
					});
					//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
					mInfoWindow = new InfoWindow(mPopLayout,ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return false;
			}
		});
	}

	/**
	 * 查询Task在地图上添加覆盖标注
	 */
	public void addMarkers(List<Task> list) {
		// Cleared before the null check, so a null list leaves no markers recorded and indices
		// restart at 0.
		markers.clear();
		if (list == null) {return;}
		for (int i=0;i<list.size();i++){
			Task task = list.get(i);
			LatLng latLng = new LatLng(task.getSeckillLocLatitude(),task.getSeckillLocLongitude());
			MarkerOptions option = new MarkerOptions().position(latLng).icon(bd).zIndex(9).draggable(true);
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			markers.add(marker);
		}
	}

	/**
	 * 按用户状态更新地图和列表
	 */
	private void checkUserStatus() {
		// Employers get an emptied task store, list and map on every resume.
		if (AppHolder.getInstance().isEmployer()) {
			TaskManager.getInstance().setTasks(null);
			homeListFragment.updateTasks();// 列表
			updateMapData();// 地图
		}
	}

	/**
	 * ClickListeners
	 */
	@Override
	public void onClick(View view) {
		if (view == showModeBtn) {
			if (mode == 0) {
				showModeBtn.setImageResource(R.drawable.map_mode);
				mMapView.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				mode = 1;
			} else {
				showModeBtn.setImageResource(R.drawable.list_mode);
				mMapView.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				mode = 0;
			}
		}

		if (view == headerLeftIcon) {
			// The drawer opens or closes only when LoginUtil.checkLogin(this) passes.
			if (LoginUtil.checkLogin(this)) {
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					drawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		}

		if (view == headerRightIconText) {
			// Publishing is also gated by the same login check.
			if (LoginUtil.checkLogin(this)) {
				// 发布活动
				startActivity(new Intent(this, PublishActivity.class));
			}
		}
	}

	/**
	 * 更新地图数据
	 */
	private void updateMapData() {
		// Clearing the map first removes the old overlays, so repeated refreshes do not stack
		// duplicate markers.
		mBaiduMap.clear();
		addMarkers(TaskManager.getInstance().getTasks());// 加载标注点
	}

	/**
	 * RequestListener
	 */
	@Override
	public void onNoConnect() {
	}

	@Override
	public void onBackPressed() {
		// Back sends the task to the background instead of finishing this activity.
		moveTaskToBack(false);
	}

	/**
	 * 默认缩放比例构造
	 */
	@Override
	public void onMapLoaded() {
		ms = new MapStatus.Builder().zoom(16).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
	}

	@Override
	public void onStart() {
		super.onStart();
		isOnStart = true;
		// A new executor is made on each start because onStop shuts the previous one down; initial
		// delay 0 means a request is posted immediately, then every 10 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new WorkTask(), 0, 10, TimeUnit.SECONDS);//定时10s
	}

	public void onStop() {
		super.onStop();
		// Shutdown stops further ticks; messages already posted to mHandler are still handled.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationUtil.getInstance().stopLocation();
		// 回收 bitmap 资源
		if (bd != null) {
			bd.recycle();
		}
		// The map view must be told about destroy, resume and pause so it follows the activity
		// lifecycle.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		checkUnreadMsgCount();
		// Runs on every resume, so returning from another screen refreshes the unread badge and
		// the employer check.
		checkUserStatus();//雇主不接受兼职期望
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 内部任务类
	 */
	private class WorkTask implements Runnable {
		@Override
		public void run() {
			// Only posts a message; the HTTP request itself is started from mHandler, not from the
			// scheduler thread.
			mHandler.sendEmptyMessage(MSG_REQUEST_TASK);
		}
	}
	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REQUEST_TASK:
				// No district is passed, so the request is not limited to an area.
				http.requestTaskList(null);
				break;
			}
		}
	};
}
