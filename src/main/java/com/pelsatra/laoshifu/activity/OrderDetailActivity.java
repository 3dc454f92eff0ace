/*
 * Shows a read-only detail screen for the order passed in the "order" intent extra: a fixed header
 * image, a partly masked employer id, the location, the title, the description and a grid of up to
 * nine pictures. onCreate reads the order and splits its comma-separated image list into
 * ordersPicsStr before calling initView, so the adapter built there gets the parsed array. Each
 * grid cell loads its URL with Picasso and opens PhotoViewActivity with that URL when tapped.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.views.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity{

	private LinearLayout taskLayout;
	private ImageView ivHeader_or;
	private TextView tvName_or, tvAddress_or, tvTitle_or, tvIntro_or;
	private OrderForm currentOrder;
	/**
	 * Caps the number of grid cells. The nine-slot array below is replaced in onCreate, so its
	 * initial size does not matter.
	 */
	public static final int MAX_NUM = 9;
	
	private NoScrollGridView UserPicsGridView;
	private ArrayList<String> ordersPictures = new ArrayList<String>();
	private String[] ordersPicsStr = new String[MAX_NUM];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		currentOrder = (OrderForm)getIntent().getSerializableExtra("order");
		// The isEmpty check matters because "".split(",") returns one empty string, which would
		// give the grid one cell with an empty URL. A null image list would throw here.
		ordersPicsStr = currentOrder.getSeckillImgList().isEmpty() ? new String[0] : currentOrder.getSeckillImgList().split(",");
		
		initView();
	}
	private void initView() {

		this.taskLayout = (LinearLayout) findViewById(R.id.order_layout);

		this.ivHeader_or = (ImageView) findViewById(R.id.ivHeader_order);

		this.tvName_or = (TextView) findViewById(R.id.tvName_order);

		this.tvAddress_or = (TextView) findViewById(R.id.tvAddress_order);

		this.tvTitle_or = (TextView) findViewById(R.id.tvTitle_order);

		this.tvIntro_or = (TextView) findViewById(R.id.tvIntro_order);

		this.UserPicsGridView = (NoScrollGridView) findViewById(R.id.gridview_user_pictures);
		
		
		ivHeader_or.setImageResource(R.drawable.touxiang_2);
		
		if(!TextUtils.isEmpty(currentOrder.getEmployerUserId())){
			StringBuilder strbuilder = new StringBuilder(currentOrder.getEmployerUserId());
			// Ids longer than 8 characters get indices 3 to 6 replaced by four asterisks:
			// "13812345678" becomes "138****5678". Ids of 8 characters or fewer are shown
			// unmasked.
			if(currentOrder.getEmployerUserId().length() > 8){
				strbuilder.replace(3, 7, "****"); 
			}
			tvName_or.setText(strbuilder.toString());
		}
		
		tvAddress_or.setText(currentOrder.getSeckillLocation());

		tvTitle_or.setText(currentOrder.getName());

		tvIntro_or.setText(currentOrder.getSeckillDesc());
		
		
		MyAdapter adapter = new MyAdapter(this, ordersPicsStr);
		UserPicsGridView.setAdapter(adapter);
		
		

	}
	@Override
	protected void onStart() {
		super.onStart();
		setHeaderTitle("订单详情");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class MyAdapter extends BaseAdapter {
		private Context context;
		private String[] photoList;
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context, String[] photoList) {
			this.context = context;
			this.photoList = photoList;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Shows at most MAX_NUM cells. With 12 URLs, only the first 9 appear.
			return photoList.length <= MAX_NUM ? photoList.length : MAX_NUM;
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
			// Inflates a cell only when no recycled view is offered, and keeps the ImageView
			// lookup in the tag so recycled cells skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.gridview_item_order_detail, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image_gridview_order_detail);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Loads on every call, recycled or not, so a reused cell is pointed at the URL for its
			// current position.
			Picasso.with(OrderDetailActivity.this).load(photoList[position]).into(holder.imageView);

			// The listener is set again on each bind so it captures this position's URL rather
			// than the URL of the cell's previous position.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this, PhotoViewActivity.class);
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
