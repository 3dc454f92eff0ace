/*
 * Base for list screens. onCreateView inflates fragment_load_more_list, connects a vertical
 * RecyclerView to the subclass's adapter, and wires two triggers to subclass code: pull-to-refresh
 * calls refresh, and scrolling until the last row is visible calls loadMore while haveMore is
 * true. Rows built with HomeListAdapter's holder report taps through onItemClick. The no-data
 * image and the refresh spinner are toggled here, and the three failure callbacks stop the spinner
 * before the base class hides the progress dialog and shows a toast.
 */
package com.pelsatra.laoshifu.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.laoshifu.R;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public abstract class BaseLoadMoreListFragment extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    private View ivNoData;

    /**
     * Called when the view is created and again on every scroll event, so it must return the same
     * adapter the list was given.
     */
    public abstract RecyclerView.Adapter getAdapter();

    public abstract boolean haveMore();

    public abstract void refresh();

    public abstract void loadMore();

    public abstract void onItemClick(int position);

    public abstract void onItemLongClick(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_more_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        ivNoData = view.findViewById(R.id.ivNoData);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The check runs on every scroll callback while the last row is visible, so
                // loadMore and haveMore together must cope with repeated calls for the same end
                // position. With zero items both sides are -1 and the condition holds as well.
                if (haveMore() && layoutManager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        return view;
    }

    /**
     * ivNoData is null until onCreateView has run; both toggles do nothing before that.
     */
    public void showNoDataImage() {
        if (ivNoData != null) {
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoDataImage() {
        if (ivNoData != null) {
            ivNoData.setVisibility(View.GONE);
        }
    }

    /**
     * In this class the spinner is cleared only from the failure callbacks below; subclasses can
     * reach the protected swipeRefreshLayout to clear it after a successful load.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestError(int requestCode, String errorCode, String errorInfo) {
        // The spinner stops first, then BaseFragment hides the dialog and shows the error.
        stopRefreshing();
        super.onRequestError(requestCode, errorCode, errorInfo);
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        stopRefreshing();
        super.onRequestFaild(errorNo, errorMessage);
    }

    @Override
    public void onNoConnect() {
        stopRefreshing();
        super.onNoConnect();
    }
}
