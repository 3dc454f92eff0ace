/*
 * Shows system reward records in a pull-to-refresh list from the load-more base fragment.
 * SystemRewardHttp is asked for data in onCreate and on each refresh. It answers through
 * onRequestSuccess, which hands the reward list to the adapter. Items do nothing when tapped, and
 * paging is not used.
 */
package com.pelsatra.laoshifu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.laoshifu.adapter.SystemRewardListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.http.SystemRewardHttp;

public class SystemRewardListFragment extends BaseLoadMoreListFragment {


    private SystemRewardHttp http;
    private SystemRewardListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new SystemRewardListAdapter(this);
        http = new SystemRewardHttp(getContext(), this);
        // The first request starts here, before the view exists, so the spinner is only turned on
        // later in onViewCreated.
        http.requestData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the spinner for the request already started in onCreate; the null check covers a
        // layout without the refresh view.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Only request code 0 is handled. The spinner is stopped if present, and a null or empty
        // reward list shows the no-data image.
        if (requestCode == 0) {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            mAdapter.setSystemRewards(http.getSystemRewards());
            if (http.getSystemRewards() != null && http.getSystemRewards().size() != 0) {
                hideNoDataImage();
            } else {
                showNoDataImage();
            }
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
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

    }

    @Override
    public boolean haveMore() {
        // Always false because there is no paging; loadMore stays empty.
        return false;
    }

    @Override
    public void onItemLongClick(int position) {

    }
}
