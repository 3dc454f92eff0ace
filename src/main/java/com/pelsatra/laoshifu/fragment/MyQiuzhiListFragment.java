/*
 * Lists the user's own job-seeking posts for one state, on top of BaseLoadMoreListFragment's
 * refreshable list. The state is passed in through newInstance and read back in onCreate. The list
 * is requested on every onResume and on pull-to-refresh. A response with code 0 stops the spinner
 * and either fills the adapter or shows the no-data image. Everything comes in one request, so
 * load-more is switched off.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.laoshifu.activity.MyQiuzhiDetailActivity;
import com.pelsatra.laoshifu.adapter.MyQiuzhiListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.http.MyQiuzhiListHttp;

public class MyQiuzhiListFragment extends BaseLoadMoreListFragment {

	private MyQiuzhiListAdapter mAdapter;
	private MyQiuzhiListHttp http;
	private String state;

	public MyQiuzhiListFragment() {}

	public static MyQiuzhiListFragment newInstance(String state) {
		MyQiuzhiListFragment fragment = new MyQiuzhiListFragment();
		Bundle args = new Bundle();
		args.putString("state", state);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = getArguments().getString("state");
		mAdapter = new MyQiuzhiListAdapter(this);
		http = new MyQiuzhiListHttp(getContext(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requesting on each resume reloads the list when the user returns from the detail screen.
		http.requestMyQiuzhiList(state);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onResume runs after this, so the spinner shows until the first response arrives.
		swipeRefreshLayout.setRefreshing(true);
	}

	@Override
	public void onRequestSuccess(int requestCode) {
		super.onRequestSuccess(requestCode);
		if (requestCode == 0 && swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			mAdapter.setPersonalJobs(http.getPersonalJobs());
			// A null or empty list is still handed to the adapter, and the no-data image is then
			// shown in its place.
			if (http.getPersonalJobs() == null ||
					http.getPersonalJobs().size() == 0) {
				showNoDataImage();
			} else {
				hideNoDataImage();
			}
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
		http.requestMyQiuzhiList(state);
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onItemClick(int position) {
		// Reads from the same http list that was given to the adapter, so positions match the
		// rows. The PersonalJob travels to the detail screen as an extra under "personalJob".
		PersonalJob personalJob = http.getPersonalJobs().get(position);
		Intent intent = new Intent(getActivity(), MyQiuzhiDetailActivity.class);
		intent.putExtra("personalJob", personalJob);
		startActivity(intent);

	}

	@Override
	public void onItemLongClick(int position) {

	}
}
