/*
 * Lists payment records fetched by PayDetailListHttp, requesting them on every resume and on
 * pull-to-refresh. A successful response with request code 0 fills the adapter and switches the
 * empty-state image. Tapping a record whose pay state is "0" opens PayActivity with that record's
 * ticket number, amount and internal order id; taps on other records do nothing.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.laoshifu.activity.PayActivity;
import com.pelsatra.laoshifu.adapter.PayDetailListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.PayDetail;
import com.pelsatra.laoshifu.http.PayDetailListHttp;

public class PayDetailListFragment extends BaseLoadMoreListFragment {

	private PayDetailListAdapter mAdapter;
	private PayDetailListHttp http;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new PayDetailListAdapter(this);
		http = new PayDetailListHttp(getContext(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		http.requestData();
	}

	@Override
	public void onRequestSuccess(int requestCode) {
		super.onRequestSuccess(requestCode);
		// The adapter update runs only when the swipe layout exists, as well as when the request
		// code is 0.
		if (requestCode == 0 && swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			mAdapter.setPayDetails(http.getPayDetails());
			if (http.getPayDetails() == null ||
					http.getPayDetails().size() == 0) {
				showNoDataImage();
			} else {
				hideNoDataImage();
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the spinner starts here; the request itself is sent from onResume, which follows
		// view creation.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
		}
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public boolean haveMore() {
		return false;
	}

	@Override
	public void refresh() {
		http.requestData();
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onItemClick(int position) {
		PayDetail payDetail = http.getPayDetails().get(position);
		// Pay state "0" is the only state that leads to payment. getPayState must not return null
		// here.
		if (payDetail.getPayState().equals("0")) {
			Intent intent = new Intent(getContext(), PayActivity.class);
			intent.putExtra("num", payDetail.getTicketNumber());
			// The amount is the ticket number times 1, so a record with ticket number 5 sends
			// "money" as 5.
			intent.putExtra("money", payDetail.getTicketNumber() * 1);
			intent.putExtra("orderNum", payDetail.getInnerOrderId());
			startActivity(intent);
		}
	}

	@Override
	public void onItemLongClick(int position) {

	}
}
