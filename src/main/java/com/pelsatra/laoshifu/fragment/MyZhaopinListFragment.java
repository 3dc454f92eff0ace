/*
 * Lists the user's recruitment posts fetched by MyZhaopinListHttp, which reports back through
 * onRequestSuccess because this fragment is passed as its listener. A request is sent when the
 * view is created, on every resume and on pull-to-refresh. A tap passes the chosen Recruit to
 * MyZhaopinDetailActivity as the "recruit" extra.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.laoshifu.activity.MyZhaopinDetailActivity;
import com.pelsatra.laoshifu.adapter.MyZhaopinListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.http.MyZhaopinListHttp;

public class MyZhaopinListFragment extends BaseLoadMoreListFragment {

	private MyZhaopinListAdapter mAdapter;
	private MyZhaopinListHttp http;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new MyZhaopinListAdapter(this);
		http = new MyZhaopinListHttp(getContext(), this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		http.requestData();
		// The spinner covers the first load. Since onResume also calls requestData, first display
		// sends two requests.
		swipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onRequestSuccess(int requestCode) {
		super.onRequestSuccess(requestCode);
		// Only request code 0 is handled. It stops the spinner, hands the fetched list to the
		// adapter and shows the empty image for a null or empty list.
		if (requestCode == 0) {
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}

			mAdapter.setRecruits(http.getRecruits());
			if (http.getRecruits() == null ||
					http.getRecruits().size() == 0) {
				showNoDataImage();
			} else {
				hideNoDataImage();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		http.requestData();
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
		// Reads from the list held by the http object, which is the list last given to the
		// adapter, so positions line up until the next response replaces it.
		Recruit recruit = http.getRecruits().get(position);
		Intent intent = new Intent(getActivity(), MyZhaopinDetailActivity.class);
		intent.putExtra("recruit", recruit);
		startActivity(intent);
	}

	@Override
	public void onItemLongClick(int position) {

	}
}
