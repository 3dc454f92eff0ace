/*
 * Shows an order passed in the "order" extra with the employee's photo and id, a state label, a
 * grid of up to three pictures, and action buttons whose visibility and handlers depend on the
 * order's state string. Results arrive in onRequestSuccess, which branches on code 0 (reads the
 * chat user id from orderDetailHttp), code 108 (moves the screen to state "2" with a comment
 * button) and code 109 (reads the cancel outcome from taskHttp). The message icon opens
 * ChatActivity once targetUserId is known and otherwise repeats the lookup. The comment button
 * starts CommentActivity for a result, and onActivityResult then hides every action control and
 * shows the returned text as the state.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.http.OrderDetailHttp;
import com.pelsatra.laoshifu.http.TaskHttp;
import com.pelsatra.laoshifu.http.UpdateOrderStateHttp;
import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.pelsatra.laoshifu.views.NoScrollGridView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderDetailPublishActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView mIVHeader;
	private TextView tvName, tvAddress, tvOrderTitle, tvIntroOrder, tvStateOrder;
	private ImageView ivMessage, ivPhone;
	private Button btnCancel;
	private Button btnDone;
	private Button btnComment;
	private TextView tvCommentIntro;
	private TaskHttp taskHttp;
	/**
	 * Caps the picture grid at three cells. The nine-slot array below is replaced in onCreate.
	 */
	public static final int MAX_NUM = 3;
	private OrderForm order;
	private String targetUserId;
	private OrderDetailHttp orderDetailHttp;
	private NoScrollGridView gdUserPictures;

	private boolean isSeckill = false;
	private UpdateOrderStateHttp updateOrderStateHttp;

	/**
	 * Both comment-button handlers launch with this code, and onActivityResult matches on it.
	 */
	private final int REQUEST_CODE_COMMENT = 0;
	private String[] ordersPicsStr = new String[9];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_publish);
		order = (OrderForm) getIntent().getSerializableExtra("order");
		// The emptiness check keeps split from turning "" into one empty URL. A null list would
		// throw.
		ordersPicsStr = order.getSeckillImgList().isEmpty() ? new String[0] : order.getSeckillImgList().split(",");
		orderDetailHttp = new OrderDetailHttp(this, this);
		// Starts the chat user-id lookup keyed by the employee id. The other two helpers are
		// created after initView, which is fine because they are only used inside click handlers
		// that run later.
		orderDetailHttp.requestUserIdByPhone(order.getEmployeeUserId());
		initView();
		updateOrderStateHttp = new UpdateOrderStateHttp(this, this);
		taskHttp = new TaskHttp(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String commentResponse = data.getStringExtra("commentResponse");

			switch (requestCode) {
			case REQUEST_CODE_COMMENT:
				// 结果码存在，并且是本应用的comment请求；说明是评论完成后返回该页面的
				// 进行显示已评论。
				btnCancel.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				btnComment.setVisibility(View.GONE);
				tvCommentIntro.setVisibility(View.GONE);
				tvStateOrder.setText(commentResponse);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestSuccess(int requestCode) {
		super.onRequestSuccess(requestCode);

		// Runs for every code, dismissing the progress shown before the message lookup, done and
		// cancel requests.
		hideProgress();

		if (requestCode == 0) {
			Log.d("fuckk","-----1------>");
			// If the lookup failed, targetUserId stays empty, so the next tap on the message icon
			// retries it.
			if (orderDetailHttp.isGetUserIdSuccess()) {
				Log.d("fuckk","-----2------>");
				targetUserId = orderDetailHttp.getUserIdMsg();
			}
		}

		// Sets the local order copy to state "2", hides done and cancel, and shows the comment
		// button and its intro with the same label initView uses for "2".
		if (requestCode == 108) {
			order.setSeckillState("2");
			btnCancel.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			btnComment.setVisibility(View.VISIBLE);
			tvCommentIntro.setVisibility(View.VISIBLE);
			tvStateOrder.setText("未评价");
			// Replaces the activity-wide listener registered in initView. It launches
			// CommentActivity with the order id, the commented user id and the employee photo.
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailPublishActivity.this, CommentActivity.class);
					intent.putExtra("SeckillId", order.getSeckillId());
					intent.putExtra("uploadCommentUserId", order.getCommentedUserId());
					intent.putExtra("EmployUserPhoto", order.getEmployeeUserPhoto());
					startActivityForResult(intent, REQUEST_CODE_COMMENT);
				}
			});

		}

		if (requestCode == 109) {
			// On success, cancel and done are hidden and the label reads cancelled. Otherwise the
			// helper's error message is shown and the buttons stay as they were.
			if (taskHttp.isCancelSuccess()) {
				UiUtil.showLongToast(this, "订单取消成功");
				btnCancel.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				tvStateOrder.setText("已取消");
			} else {
				UiUtil.showLongToast(this, taskHttp.getCancelErrorMsg());
			}
		}
	}

	private void initView() {
		this.mIVHeader = (CircleImageView) findViewById(R.id.ivHeader_p);

		this.tvName = (TextView) findViewById(R.id.tvName_p);

		this.tvAddress = (TextView) findViewById(R.id.tvAddress_p);

		this.tvOrderTitle = (TextView) findViewById(R.id.tv_order_title_p);

		this.tvIntroOrder = (TextView) findViewById(R.id.tv_Intro_order_p);

		this.tvStateOrder = (TextView) findViewById(R.id.tv_state_order_p);

		this.ivMessage = (ImageView) findViewById(R.id.ivMessage_p);

		this.ivPhone = (ImageView) findViewById(R.id.ivPhone_p);

		this.gdUserPictures = (NoScrollGridView) findViewById(R.id.gridview_user_pictures_p);

		this.btnCancel = (Button) findViewById(R.id.btn_cancel_order_p);

		this.btnDone = (Button) findViewById(R.id.btn_done_order_p);

		this.btnComment = (Button) findViewById(R.id.btn_comment_p);

		this.tvCommentIntro = (TextView) findViewById(R.id.tvCommentIntro);

		// The placeholder is shown until the photo loads, and also if the photo URL is null.
		Picasso.with(getApplicationContext()).load(order.getEmployeeUserPhoto()).placeholder(R.drawable.touxiang)
				.into(this.mIVHeader);

		// The employee id is shown unmasked. The same value is dialed by the phone icon and used
		// as the key for the chat user-id lookup.
		this.tvName.setText(order.getEmployeeUserId());
		this.tvAddress.setText(order.getSeckillLocation());
		this.tvOrderTitle.setText(order.getName());
		this.tvIntroOrder.setText(order.getSeckillDesc());

		MyPicAdapter adapter = new MyPicAdapter(this, ordersPicsStr);
		gdUserPictures.setAdapter(adapter);

		// Maps states to labels: "1" in progress, "0" not yet grabbed, "2" not yet rated, and "4"
		// or any other value completed. A null state would throw here.
		if (order.getSeckillState().equals("1")) {
			tvStateOrder.setText("进行中");
		} else if (order.getSeckillState().equals("0")) {
			tvStateOrder.setText("未被抢");
		} else if (order.getSeckillState().equals("2")) {
			tvStateOrder.setText("未评价");
		} else if (order.getSeckillState().equals("4")) {
			tvStateOrder.setText("已完成");
		}else{
			tvStateOrder.setText("已完成");
		}

		// All five controls start on the shared onClick. The branches below may replace the
		// handlers for done and comment, and onClick's own done branch does nothing.
		this.ivMessage.setOnClickListener(this);

		this.ivPhone.setOnClickListener(this);

		this.btnCancel.setOnClickListener(this);

		this.btnDone.setOnClickListener(this);

		this.btnComment.setOnClickListener(this);
		
		// Only in state "1" does done send updateOrderState, and cancel stays visible. State "2"
		// shows only commenting. Every other state, "0" included, hides all four action controls.
		if(order.getSeckillState().equals("1")){
			btnDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateOrderStateHttp.updateOrderState(order.getSeckillId());
					showProgress();
				}
			});
		}else if(order.getSeckillState().equals("2")){
			btnComment.setVisibility(View.VISIBLE);
			tvCommentIntro.setVisibility(View.VISIBLE);
			btnDone.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailPublishActivity.this, CommentActivity.class);
					intent.putExtra("SeckillId", order.getSeckillId());
					intent.putExtra("uploadCommentUserId", order.getCommentedUserId());
					intent.putExtra("EmployUserPhoto", order.getEmployeeUserPhoto());
					startActivityForResult(intent, REQUEST_CODE_COMMENT);
				}
			});
		}else{
			btnComment.setVisibility(View.GONE);
			tvCommentIntro.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeaderTitle("订单详情");
	}

	@Override
	public void onClick(View v) {
		// Opens chat only with a resolved user id. Otherwise it re-requests the id and shows
		// progress until onRequestSuccess.
		if (v == ivMessage) {
			if (!TextUtils.isEmpty(this.targetUserId)) {
				Intent intent = new Intent(OrderDetailPublishActivity.this, ChatActivity.class);
				intent.putExtra("userId", this.targetUserId);
				intent.putExtra("title", "聊天");
				startActivity(intent);
			}else{
				orderDetailHttp.requestUserIdByPhone(order.getEmployeeUserId());
				showProgress();
			}
		}
		if (v == ivPhone) {

			// Dials the employee id directly and does nothing when it is empty.
			if (!TextUtils.isEmpty(order.getEmployeeUserId())) {
				DeviceUtil.dial(OrderDetailPublishActivity.this, order.getEmployeeUserId());
			}
		}
		if (v == btnCancel) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认取消订单")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 没有定位城市时不取消
							if(LocationUtil.getInstance().getBdLocation() == null || LocationUtil.getInstance().getBdLocation().getCity() == null){
								return ;
							}
							// 添加取消订单逻辑
							String city = LocationUtil.getInstance().getBdLocation().getCity().replace("市", "");
							String pinyinCity = PingyinUtil.converterToSpell(city);

							taskHttp.cancelOrder(order.getSeckillId(), pinyinCity, order.getEmployeeUserId());
							showProgress("正在取消该订单");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
		if (v == btnDone) {

		}

	}

	class MyPicAdapter extends BaseAdapter {
		private Context context;
		private String[] photoList;
		private LayoutInflater layoutInflater;

		public MyPicAdapter(Context context, String[] photoList) {
			this.context = context;
			this.photoList = photoList;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Shows at most three cells. With five URLs, only the first three appear.
			return photoList.length <= (MAX_NUM) ? photoList.length : MAX_NUM  ;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled cell's holder from its tag and inflates the small layout only
			// when no view is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.gridview_item_order_detail_small, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image_gridview_task_detail_small);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reloads on every bind so a recycled cell shows the picture for its current position.
			Picasso.with(OrderDetailPublishActivity.this).load(photoList[position]).into(holder.imageView);

			// Re-set on each bind so the tap opens this position's URL in PhotoViewActivity.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailPublishActivity.this, PhotoViewActivity.class);
					intent.putExtra("image_url", photoList[position]);
					startActivity(intent);

				}
			});
			return convertView;
		}
	}
	class ViewHolder {
		private ImageView imageView;
	}
}
