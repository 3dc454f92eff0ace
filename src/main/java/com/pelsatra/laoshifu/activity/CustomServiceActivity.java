/*
 * Customer-service help screen: it shows a menu of tappable rows, requests the service hotline
 * number at creation, and sends each tap to a help text page, the feedback screen or the phone
 * dialer. onCreate sets up the views before it starts the request, so the success callback can
 * write into tvPhone. A callback with flag 0 stores the number in kefuPhone, or uses a bundled
 * string resource when the response list is null or empty. The dial row reads that shared field,
 * so taps on it do nothing until the request has succeeded.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.http.KefuHttp;
import com.pelsatra.laoshifu.utils.DeviceUtil;

/**
 * 客服中心
 */
public class CustomServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rlLocation;// 关于定位
	private RelativeLayout rlOrder;// 关于订单
	private RelativeLayout rlAccount;// 关于账户
	private RelativeLayout rlLogin;// 关于登录
	private RelativeLayout rlComplain;// 关于投诉
	private RelativeLayout rlFeedback;// 反馈建议
	private RelativeLayout rlPhonecall;// 客服电话
	private TextView tvPhone;// 客服电话

	private KefuHttp kefuHttp;
	/**
	 * Stays null until the flag-0 callback fills it. Both the phone label and the dial row read
	 * it.
	 */
	private String kefuPhone;// 客服电话中间值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_service);
		// Must run before the request so that tvPhone is assigned before any callback writes to
		// it.
		initView();
		kefuHttp = new KefuHttp(this,this);
		kefuHttp.requestKefuPhone();
		// Only the flag-0 branch of onRequestSuccess here hides this progress indicator.
		showProgress();
	}

	@Override
	public void onRequestSuccess(int flag) {
		// Calls super first so BaseActivity's own handling of the result still runs.
		super.onRequestSuccess(flag);
		switch (flag) {
		// Flag 0 is the hotline request. Other flags are ignored here.
		case 0:
			hideProgress();
			// Only the first entry is used. With two contacts returned, the first one's phone is
			// shown and the second is ignored.
			if (kefuHttp.getKefuPhoneInfos()!= null&& kefuHttp.getKefuPhoneInfos().size() != 0) {
				kefuPhone = kefuHttp.getKefuPhoneInfos().get(0).getContactPhone();
			}else {
				kefuPhone = getString(R.string.kefu_phone_jinan);//默认显示济南电话 
			}
			tvPhone.setText(kefuPhone);
			break;

		default:
			break;
		}
	}
	private void initView() {
		rlLocation = (RelativeLayout) findViewById(R.id.customservice_about_location);
		rlOrder = (RelativeLayout) findViewById(R.id.customservice_about_order);
		rlAccount = (RelativeLayout) findViewById(R.id.customservice_about_account);
		rlLogin = (RelativeLayout) findViewById(R.id.customservice_about_login);
		rlComplain = (RelativeLayout) findViewById(R.id.customservice_about_complain);
		rlFeedback = (RelativeLayout) findViewById(R.id.customservice_about_feedback);
		rlPhonecall = (RelativeLayout) findViewById(R.id.customservice_phone_call);
		tvPhone = (TextView) findViewById(R.id.tvPhone);

		rlLocation.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlAccount.setOnClickListener(this);
		rlLogin.setOnClickListener(this);
		rlComplain.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlPhonecall.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setting the title here reapplies it each time the activity becomes visible, not only
		// when it is created.
		setHeaderTitle("客服中心");
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs compared by reference. Each field holds a different view, so one
		// click matches at most one branch.
		if (v == rlLocation) {
			// 关于定位
			Intent i = new Intent(this, CommonTextActivity.class);
			// CommonTextActivity gets an HTML-formatted body under the key "text" and a heading
			// under "title". The location, order, account, login and complaint rows all use this
			// same pair of keys.
			i.putExtra(
					"text",
					"<font size=30 color='#000000'>地图不显示、定位城市不符 怎么办？</font><br/>"
							+ "手机都具有定位功能，这个定位是指通过手机本身的GPS功能和网络功能进行定位，不是指别人对你的手机进行定位，"
							+ "对别人手机进行定位是不允许个人操作的行为。您可以按如下步骤打开手机的定位服务：<br/>"
							+ "1)唤出通知栏，找到【GPS定位】标志点击进入<br/>"
							+ "2)找到手机【设置】进入<br/>" + "3)找到“定位”开关按钮，打开即可");
			i.putExtra("title", "定位问题");
			startActivity(i);
		}

		if (v == rlOrder) {
			// 关于订单
			Intent i = new Intent(this, CommonTextActivity.class);
			i.putExtra(
					"text",
					"<font size=30 color='#000000'>发布任务订单后看不到、订单无法取消、怎么办？</font><br/>"
							+ "发布任务订单后，正常情况下会在地图上显示劳师傅任务图标，并在任务列表（点击地图右上角蓝色圆球切换到列表模式）中显示，"
							+ "如果发布成功后看不到，可能的原因有如下几个：<br/>"
							+ "1)手机定位服务未开启<br/>"
							+ "2)您所在的区域GPS信号弱，定位不准确，请更换位置后刷新重试<br/>"
							+ "3)订单只能在抢得后的10分钟之内取消，超过10分钟是无法取消订单的，"
							+ "而且取消订单后已经扣除的劳师傅券将不再返还给原账户<br/>"
							+ "4)如果看不到任何订单，有可能您所在的区域尚未开通劳师傅服务"
							+ "，请联系客服");
			i.putExtra("title", "订单相关问题");
			startActivity(i);
		}

		if (v == rlAccount) {
			// 关于账户
			Intent i = new Intent(this, CommonTextActivity.class);
			i.putExtra(
					"text",
					"<font size=30 color='#000000'>充值劳师傅券的过程中，"
							+ "显示充值成功，但是劳师傅券并没有显示的时候，怎么办？</font><br/>请拨打劳师傅客户服务热线电话，我们的客服人员会尽快给您处理答复."
							+ "<br/><br/>"

							+ "<font size=30 color='#000000'>如何获得更多的劳师傅券？</font>"
							+ "<br/>除了可以自己充值以外，还可以通过分享来获得劳师傅券。<br/>"
							+ "第一步，打开劳师傅app，点击我的按钮，找到分享。<br/>"
							+ "第二步，点击分享给QQ好友，微信好友，空间和朋友圈，同样可以邀请好友。<br/>"
							+ "第三步，返回劳师傅app可以在我的账户中查看赠送的劳师傅券。");
			i.putExtra("title", "账户相关问题");
			startActivity(i);
		}

		if (v == rlLogin) {
			// 关于登录
			Intent i = new Intent(this, CommonTextActivity.class);
			i.putExtra(
					"text",
					"<font size=30 color='#000000'>注册收不到验证码怎么办？</font><br/>"
							+ "1)核实您的手机是否是正常能够接受短信状态，停机和欠费状态下是不能够收到短信。<br/>"
							+ "2)打开您的手机检查是否有屏蔽短信软件，若有，请打开软件查看被屏蔽短信。<br/>"
							+ "3)可能您曾经向运营商申请过屏蔽短信号码，或添加过黑名单如果是这种情况，你可以打对应运营商的客服电话核实");
			i.putExtra("title", "验证码相关问题");
			startActivity(i);
		}

		if (v == rlComplain) {
			// 关于投诉
			Intent i = new Intent(this, CommonTextActivity.class);
			i.putExtra(
					"text",
					"<font size=30 color='#000000'>如果您在用工或工作过程中遇到疑似诈骗、发布虚假信息、无故取消订单等问题时怎么办？</font>"
							+ "<br/>以上问题请统一拨打劳师傅客户服务热线电话进行相关投诉，"
							+ "我们的客服人员会尽快给您处理答复.");
			i.putExtra("title", "投诉问题");
			startActivity(i);
		}

		if (v == rlFeedback) {
			// 反馈建议
			startActivity(new Intent(this, FeedBackActivity.class));
		}

		if (v == rlPhonecall) {
			// isEmpty covers both null and an empty string, so a tap made before the hotline
			// response arrives is ignored rather than dialing nothing.
			if (!TextUtils.isEmpty(kefuPhone)) {
				DeviceUtil.dial(this, kefuPhone);
			}
		}
	}
}
