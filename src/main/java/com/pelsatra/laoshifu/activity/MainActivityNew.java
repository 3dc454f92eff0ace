/*
 * Hosts four bottom tabs (home, work, worker, user center) in a FragmentTabHost and refreshes the
 * task list every 10 seconds while started. A single-thread scheduler posts MSG_REQUEST_TASK to
 * mHandler, which requests tasks for the district chosen through setDistrict. A successful
 * response (taskCode 0) is stored in TaskManager and pushed to the work tab's map. Later responses
 * can open the first new task, but only while the work tab is showing and the user is not working.
 * taskCode 102 offers an upgrade when the server version is higher than the installed one.
 */
package com.pelsatra.laoshifu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.fragment.HomeFragment;
import com.pelsatra.laoshifu.fragment.PublishFragment;
import com.pelsatra.laoshifu.fragment.UserCenterFragment;
import com.pelsatra.laoshifu.fragment.WorkFragment;
import com.pelsatra.laoshifu.http.MainHttp;
import com.pelsatra.laoshifu.http.UpdateHttp;
import com.pelsatra.laoshifu.manager.TaskManager;
import com.pelsatra.laoshifu.utils.CityUtil;
import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主界面
 */
@SuppressLint("HandlerLeak")
public class MainActivityNew extends BaseActivity {
	public FragmentTabHost mTabHost;
	// MainHttp
	private MainHttp http;
	private UpdateHttp updateHttp;
	// Location
	boolean isFirstLoc = true;// 是否首次更新
	/**
	 * Null until setDistrict is called, and then passed as is to each task request.
	 */
	private String district;
	// Handler
	static final int MSG_REQUEST_TASK = 0;
	// task handler
	private ScheduledExecutorService scheduledExecutorService;
	private boolean isOnStart=true;

	private static final String TAG = WorkFragment.class.getSimpleName();

	/**
	 * 设置兼职区域并重新请求任务
	 * @param districtName 当前区域
	 */
	public void setDistrict(String districtName) {
		// districtName must not be null, since equals is called on it. For example, "全市" is stored
		// as "AllCity", and any other name is stored unchanged.
		if (districtName.equals("全市")){
			this.district = "AllCity";
		} else {
			this.district = districtName;
		}
		mHandler.sendEmptyMessage(MSG_REQUEST_TASK);
		// The response to this request only refreshes data and does not open a new-task screen.
		isOnStart = true;//重新发起请求，不弹出新任务提示
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Translucent status bar is applied only on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main_new);
		//定义底部标签图片
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.white));
		mTabHost.getTabWidget().setDividerDrawable(null);
		//第一个标签
		mTabHost.addTab(mTabHost.newTabSpec("home")
				.setIndicator(getTabItemView(R.drawable.tab_home_selector,"首页")),HomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("work")
				.setIndicator(getTabItemView(R.drawable.tab_work_selector,"找活")),WorkFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("worker")
				.setIndicator(getTabItemView(R.drawable.tab_worker_selector,"找工")),PublishFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("userCenter")
				.setIndicator(getTabItemView(R.drawable.tab_usercenter_selector,"我的")),UserCenterFragment.class, null);

		// MainHttp
		http = new MainHttp(this, this);
		updateHttp = new UpdateHttp(this, this);
		updateHttp.checkUpdate();
		LocationUtil.getInstance().setMyLocationCallback(new LocationUtil.MyLocationCallback() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) return;
				// The only effect here is clearing isFirstLoc once a fix with a city arrives.
				if (isFirstLoc && (location.getCity() != null)){
					isFirstLoc=false;
				}
			}
		});
		// CityUtil is initialized after the tabs are added.
		CityUtil.getInstance().init(this);//初始化CityUtil
	}

	/**
	 * 覆盖父检查聊天消息
	 */
	@Override
	protected void checkUnreadMsgCount() {
		super.checkUnreadMsgCount();

		// 通知个人中心检查聊天消息
		UserCenterFragment userCenterFragment = (UserCenterFragment)getSupportFragmentManager().findFragmentByTag("userCenter");
		// The fragment is null until its tab has been shown at least once, so the unread check is
		// skipped then.
		if (userCenterFragment!=null){
			userCenterFragment.checkUnreadMsg();
		}
	}

	/**
	 * RequestListener
	 */
	@Override
	public void onRequestSuccess(int taskCode) {
		super.onRequestSuccess(taskCode);

		// 任务数据
		if (taskCode == 0) {
			hideProgress();
			TaskManager.getInstance().setTasks(http.getTasks());
			WorkFragment workFragment = (WorkFragment)getSupportFragmentManager().findFragmentByTag("work");
			// The work fragment may not exist yet if its tab was never opened.
			if (workFragment != null){
				workFragment.updateMapData();
			}
			if (isOnStart) {
				isOnStart = false;
			}else {
				if (!AppHolder.getInstance().isWorking()){//未开工状态
					Log.d("mylog","checkNewTask");
					// Index 1 is the "work" tab, so new-task prompts appear only while that tab is
					// current.
					if (mTabHost.getCurrentTab() == 1){
						checkNewTask();
					}
				}
			}
		}

		// 升级包检查
		if (taskCode == 102) {
			int versionCode = DeviceUtil.getLocalVersionCode(this);
			if (updateHttp.getVersionCode() > versionCode) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("版本升级");
				ab.setMessage("发现新版本,是否升级?");
				ab.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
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
	 * 检查有无可以接受的新任务方法
	 */
	private void checkNewTask() {
		// Opens the detail screen for the first task that the user did not publish and that is not
		// in the ignore list, then stops; if every task is filtered out nothing opens.
		for (int i = 0;i<TaskManager.getInstance().getTasks().size();i++){
			Task task = TaskManager.getInstance().getTasks().get(i);
			if (LoginUtil.checkLogin() && AppHolder.getInstance().getUser().getUserPhone().equals(task.getEmployerUserId())) {continue;}//自己发的活不响应
			boolean isIgnore = false;
			for (int j = 0;j<TaskManager.getInstance().getIgnoreTasks().size();j++) {
				Task ignoreTask = TaskManager.getInstance().getIgnoreTasks().get(j);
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

	@Override
	public void onNoConnect() {
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(false);
	}


	@Override
	public void onStart() {
		super.onStart();
		isOnStart = true;
		// A fresh executor is needed on each start because onStop shuts the old one down; the
		// first request is posted immediately.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new WorkTask(), 0, 10, TimeUnit.SECONDS);//定时10s
	}

	public void onStop() {
		super.onStop();
		// Stops further ticks while the activity is not visible.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location is stopped here even though this activity never starts it.
		LocationUtil.getInstance().stopLocation();
	}

	private View getTabItemView(int icon,String labelText) {
		// Inflates a tab_item view with the given icon selector and label.
		View view = getLayoutInflater().inflate(R.layout.tab_item,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
		imageView.setImageResource(icon);
		TextView textView = (TextView) view.findViewById(R.id.tab_title);
		textView.setText(labelText);
		return view;
	}

	/**
	 * 内部任务类
	 */
	private class WorkTask implements Runnable {
		@Override
		public void run() {
			// Only posts a message; mHandler makes the actual request.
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
					// Sends the current district, which is null until setDistrict is called.
					http.requestTaskList(district);//加载兼职
					break;
			}
		}
	};
}
