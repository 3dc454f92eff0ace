/*
 * Order detail for the worker who took an order: shows the employer, address, text, up to three
 * photos and state, with actions to chat, call or cancel. The order arrives as the serializable
 * "order" extra. onCreate starts an OrderDetailHttp lookup of the employer's chat user id. Both
 * http helpers report back through onRequestSuccess, which tells them apart by request code: 0
 * stores the chat id and 109 handles a cancellation. A chat tap uses the stored id if it has one,
 * otherwise it repeats the lookup.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.PublishWorkListAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.http.OrderDetailHttp;
import com.pelsatra.laoshifu.http.TaskHttp;
import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.pelsatra.laoshifu.views.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

/**
 * 接单人的订单详情: 雇主、地址、内容、图片、状态; 聊天、打电话、取消订单
 */
public class OrderDetailReceiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Caps how many photos the grid shows.
     */
    public static final int MAX_NUM = 3;
    private OrderForm order;
    /**
     * Stays null until a lookup with request code 0 succeeds. onClick treats empty as "not known
     * yet".
     */
    private String targetUserId;
    private OrderDetailHttp orderDetailHttp;
    private TaskHttp taskHttp;
    private TextView tvStateOrder;
    private ImageView ivMessage, ivPhone;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_receive);
        // The order extra must be present, since every later step reads from it without a null
        // check.
        order = (OrderForm) getIntent().getSerializableExtra("order");
        orderDetailHttp = new OrderDetailHttp(this, this);
        // The employer id field is passed as a phone number here. The same value is also shown as
        // the name and is what the call button dials.
        orderDetailHttp.requestUserIdByPhone(order.getEmployerUserId());
        taskHttp = new TaskHttp(this, this);
        initView();
    }

    private void initView() {
        Picasso.with(getApplicationContext()).load(order.getEmployerUserPhoto()).placeholder(R.drawable.touxiang)
                .into((ImageView) findViewById(R.id.ivHeader_r));
        ((TextView) findViewById(R.id.tvName_r)).setText(order.getEmployerUserId());
        ((TextView) findViewById(R.id.tvAddress_r)).setText(order.getSeckillLocation());
        ((TextView) findViewById(R.id.tv_order_title_r)).setText(order.getName());
        ((TextView) findViewById(R.id.tv_Intro_order_r)).setText(order.getSeckillDesc());
        tvStateOrder = (TextView) findViewById(R.id.tv_state_order_r);
        tvStateOrder.setText(PublishWorkListAdapter.getStateText(order.getSeckillState()));

        // An empty string becomes zero photos. Splitting "" would give one empty entry instead.
        // Example: "a,b" gives two URLs.
        String[] photos = order.getSeckillImgList().isEmpty() ? new String[0] : order.getSeckillImgList().split(",");
        NoScrollGridView gdUserPictures = (NoScrollGridView) findViewById(R.id.gridview_user_pictures_r);
        // Keeps at most MAX_NUM photos. Five URLs become the first three, and two URLs stay two.
        gdUserPictures.setAdapter(new MyPicAdapter(Arrays.copyOf(photos, Math.min(photos.length, MAX_NUM))));

        ivMessage = (ImageView) findViewById(R.id.ivMessage_r);
        ivPhone = (ImageView) findViewById(R.id.ivPhone_r);
        btnCancel = (Button) findViewById(R.id.btn_cancel_order_r);
        // Cancelling is offered only while the state is "1". The button is hidden again after a
        // successful cancel.
        btnCancel.setVisibility("1".equals(order.getSeckillState()) ? View.VISIBLE : View.GONE);
        ivMessage.setOnClickListener(this);
        ivPhone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("订单详情");
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
        // hideProgress runs for every response, including the first lookup from onCreate. A failed
        // lookup leaves targetUserId empty, so the next chat tap tries again.
        if (requestCode == 0 && orderDetailHttp.isGetUserIdSuccess()) {
            targetUserId = orderDetailHttp.getUserIdMsg();
        }
        // Code 109 is the cancellation result. On success the screen updates itself locally
        // instead of reloading the order.
        if (requestCode == 109) {
            if (taskHttp.isCancelSuccess()) {
                UiUtil.showLongToast(this, "订单取消成功");
                btnCancel.setVisibility(View.GONE);
                tvStateOrder.setText("已取消");
            } else {
                UiUtil.showLongToast(this, taskHttp.getCancelErrorMsg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three checks compare view identity and are independent ifs, so only the branch for
        // the tapped view runs.
        if (v == ivMessage) {
            if (!TextUtils.isEmpty(targetUserId)) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", targetUserId);
                intent.putExtra("title", "聊天");
                startActivity(intent);
            } else {
                // Retries the lookup. The progress it shows is cleared in onRequestSuccess, and
                // the user has to tap chat again once the id has arrived.
                orderDetailHttp.requestUserIdByPhone(order.getEmployerUserId());
                showProgress();
            }
        }
        if (v == ivPhone) {
            DeviceUtil.dial(this, order.getEmployerUserId());
        }
        if (v == btnCancel) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认取消订单")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 没有定位城市时不取消
                            if (LocationUtil.getInstance().getBdLocation() == null
                                    || LocationUtil.getInstance().getBdLocation().getCity() == null) {
                                return;
                            }
                            // The city name loses its 市 suffix and is converted to pinyin in the
                            // same way FocusLifeActivity builds its request.
                            String city = LocationUtil.getInstance().getBdLocation().getCity().replace("市", "");
                            // The cancel call sends the order id, the city pinyin and the employee
                            // user id. The result comes back through onRequestSuccess with code
                            // 109.
                            taskHttp.cancelOrder(order.getSeckillId(), PingyinUtil.converterToSpell(city), order.getEmployeeUserId());
                            showProgress("正在取消该订单");
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    /**
     * Grid adapter that inflates its own cell layout, which is why the resource id passed to the
     * superclass is 0.
     */
    class MyPicAdapter extends ArrayAdapter<String> {

        MyPicAdapter(String[] photoList) {
            super(OrderDetailReceiveActivity.this, 0, photoList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given, and inflates only on the first use.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item_order_detail_small, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_gridview_task_detail_small);
            final String url = getItem(position);
            // Loads into a possibly recycled ImageView, replacing whatever image it showed before.
            Picasso.with(getContext()).load(url).into(imageView);
            // The listener is reset on every bind and captures the current url. A recycled cell
            // therefore opens its own photo and not the one it showed before.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailReceiveActivity.this, PhotoViewActivity.class);
                    intent.putExtra("image_url", url);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
