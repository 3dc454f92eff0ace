/*
 * Shows the international labour list. initView sets up a pull-to-refresh list with loading more
 * switched off. initData then asks AbroadModel for the items, and each pull repeats that request.
 * On success the returned list replaces the adapter's data; on failure the rows already shown
 * stay.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.AbroadListAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Abroad;
import com.pelsatra.laoshifu.model.AbroadModel;
import com.pelsatra.laoshifu.retrofit.HttpResultListener;

import java.util.List;

/**
 * 国际劳务的列表界面
 */
public class AbroadActivity extends BaseActivity {

    private XRecyclerView xRecyclerView;
    private AbroadListAdapter adapter;
    private List<Abroad> abroads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad);
        // initView must run first, because the request callbacks use xRecyclerView and adapter.
        initView();
        initData();
    }

    private void initData() {
        new AbroadModel(this, new HttpResultListener<List<Abroad>>() {
            @Override
            public void onSuccess(List<Abroad> data) {
                // Called in both callbacks, so the refresh indicator stops whichever way the
                // request ends.
                xRecyclerView.refreshComplete();
                abroads = data;
                // The adapter receives the returned list object itself, and notifyDataSetChanged
                // redraws every row.
                adapter.setAbroads(abroads);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String status, String message) {
                xRecyclerView.refreshComplete();
            }
        }).requestAbroad();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle(getString(R.string.international_labour));
    }

    private void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AbroadListAdapter(this);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }
}
