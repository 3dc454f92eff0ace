/*
 * Shows a filterable list of recruits fetched over HTTP and opens a detail screen for a tapped
 * one. The three filter fields keep the last area, category and salary passed to refresh, so
 * onResume and the no-argument refresh repeat the same query. The request object both sends the
 * query and keeps the returned list. onRequestSuccess hands that list to the adapter, and
 * onItemClick reads it again by position. Paging is off, since haveMore reports no further pages.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.pelsatra.laoshifu.activity.ZhaopinDetailActivity;
import com.pelsatra.laoshifu.adapter.ZhaopinListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.http.ZhaopinListHttp;

public class ZhaopinListFragment extends BaseLoadMoreListFragment {

    private ZhaopinListAdapter mAdapter;
    private ZhaopinListHttp zhaopinListHttp;
    private String mArea;
    private String mSalary;
    private String mCategoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ZhaopinListAdapter(this);
        zhaopinListHttp = new ZhaopinListHttp(getContext(), this);
        // The first load, from onResume, sends these starting values.
        mArea = "NullLoc";
        mCategoryId = "-1";
        mSalary = "-1/-1";
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh(mArea, mCategoryId, mSalary);
    }

    /**
     * Stores the filters before requesting so later refreshes and resumes repeat this query, and
     * shows the spinner only once the layout exists.
     */
    public void refresh(String area, String categoryId, String salary) {
        mArea = area;
        mCategoryId = categoryId;
        mSalary = salary;
        zhaopinListHttp.requestZhaopinList(area, categoryId, salary);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void loadMore() {

    }

    @Override
    public boolean haveMore() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Only request code 0 updates the list; other codes get just the base handling.
        if (requestCode == 0) {
            swipeRefreshLayout.setRefreshing(false);
            hideProgress();
            mAdapter.setRecruits(zhaopinListHttp.getRecruits());
            // A null or empty result shows the no-data image.
            if (zhaopinListHttp.getRecruits() == null || zhaopinListHttp.getRecruits().size() == 0) {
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
    public void refresh() {
        refresh(mArea, mCategoryId, mSalary);
    }

    @Override
    public void onItemClick(int position) {
        // A position maps straight onto this list because onRequestSuccess gives the adapter this
        // same list.
        Recruit recruit = zhaopinListHttp.getRecruits().get(position);
        Intent intent = new Intent(getActivity(), ZhaopinDetailActivity.class);
        intent.putExtra("recruit", recruit);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemLongClick(int position) {

    }
}
