/*
 * Lists job-seeker entries, filtered by area, category and salary, in a pull-to-refresh list from
 * the load-more base fragment. The fragment keeps the last filter values so that a pull-to-refresh
 * repeats the same query. QiuzhiListHttp does the fetch and calls back into onRequestSuccess,
 * which passes its list to the adapter. Item clicks read that same list to open the detail screen.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.pelsatra.laoshifu.activity.QiuzhiDetailActivity;
import com.pelsatra.laoshifu.adapter.QiuzhiListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.http.QiuzhiListHttp;

public class QiuzhiListFragment extends BaseLoadMoreListFragment {


    private QiuzhiListAdapter mAdapter;
    /**
     * The last filters passed to refresh(area, category, salary); the no-argument refresh() sends
     * them again unchanged.
     */
    private String mArea;
    private String mCategoryId;
    private String mSalary;
    private QiuzhiListHttp qiuzhiListHttp;

    public QiuzhiListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new QiuzhiListAdapter(this);
        qiuzhiListHttp = new QiuzhiListHttp(getContext(), this);
        // Starts the first load with default filter values before any view exists, which is why
        // refresh guards swipeRefreshLayout against null.
        refresh("NullLoc", "-1", "-1/-1");
    }

    /**
     * Stores the filters before requesting so a later pull-to-refresh reuses them. The spinner is
     * only shown if the list layout is already set up.
     */
    public void refresh(String area, String category, String salary) {
        mArea = area;
        mCategoryId = category;
        mSalary = salary;
        qiuzhiListHttp.requestQiuzhiList(area, category, salary);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        if (requestCode == 0) {
            swipeRefreshLayout.setRefreshing(false);
            hideProgress();
            // Only request code 0 is handled. The progress indicator and spinner are cleared, and
            // a null or empty list shows the no-data image.
            mAdapter.setPersonalJobs(qiuzhiListHttp.getPersonalJobs());
            if (qiuzhiListHttp.getPersonalJobs() != null && qiuzhiListHttp.getPersonalJobs().size() != 0) {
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
        refresh(mArea, mCategoryId, mSalary);
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the list the adapter was given, so the tapped row and the entry
        // sent to the detail screen match.
        PersonalJob personalJob = qiuzhiListHttp.getPersonalJobs().get(position);
        Intent intent = new Intent(getActivity(), QiuzhiDetailActivity.class);
        intent.putExtra("personalJob", personalJob);
        startActivity(intent);
    }

    @Override
    public boolean haveMore() {
        // Returns false because paging is not used; loadMore is empty to match.
        return false;
    }

    @Override
    public void onItemLongClick(int position) {

    }
}
