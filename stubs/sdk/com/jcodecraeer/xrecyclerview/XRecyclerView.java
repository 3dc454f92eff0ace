/*
 * Stand-in for XRecyclerView (a pull-to-refresh RecyclerView, not served): the adapter is shown below a
 * refresh header at position 0, as the library does, and a tap on the header refreshes.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts a tappable header row ahead of the given adapter, so every position shifts by one. The
 * header's text changes while a refresh runs and changes back on refreshComplete. Unlike
 * XRecyclerView, a refresh starts on a tap, not a pull.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -1;
    private LoadingListener loadingListener;
    private TextView header;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setPadding(0, 16, 0, 16);
        header.setGravity(android.view.Gravity.CENTER);
        header.setText("点击刷新");
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    header.setText("正在刷新...");
                    loadingListener.onRefresh();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Does nothing here, whereas XRecyclerView shows a loading footer and calls onLoadMore at the
     * end of the list.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
    }

    public void refreshComplete() {
        header.setText("点击刷新");
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        final Adapter<ViewHolder> wrapper = new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return position == 0 ? TYPE_HEADER : adapter.getItemViewType(position - 1);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == TYPE_HEADER ? new ViewHolder(header) {
                } : adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (position > 0) {
                    adapter.onBindViewHolder(holder, position - 1);
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount() + 1;
            }
        };
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }
}
