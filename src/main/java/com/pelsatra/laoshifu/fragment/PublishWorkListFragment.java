/*
 * Shows the orders the signed-in user has published, as a pull-to-refresh list built on the
 * load-more base fragment. OrderListHttp fetches them with the publish query flag and the user's
 * phone on each resume and refresh. It reports back through onRequestSuccess, which hands its
 * order list to the adapter. A click reads that same list by position to choose a detail screen,
 * and paging is not used.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.activity.OrderDetailActivity;
import com.pelsatra.laoshifu.activity.OrderDetailPublishActivity;
import com.pelsatra.laoshifu.adapter.PublishWorkListAdapter;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.http.OrderListHttp;

public class PublishWorkListFragment extends BaseLoadMoreListFragment{

    /**
     * Keeps the last fetched orders; the adapter and onItemClick both read its list, so they must
     * stay in step.
     */
    private OrderListHttp orderListHttp;
    private PublishWorkListAdapter adapter;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PublishWorkListAdapter(this);
        orderListHttp = new OrderListHttp(getContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on first creation; AppHolder must hold a logged-in
        // user here or getUser() has nothing to read the phone from.
        orderListHttp.requestTaskList(OrderListHttp.QUERYFLAG_PUBLISH, AppHolder.getInstance().getUser().getUserPhone());
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void refresh() {
        orderListHttp.requestTaskList(OrderListHttp.QUERYFLAG_PUBLISH, AppHolder.getInstance().getUser().getUserPhone());
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same list given to the adapter, so row and order match. A
        // seckill state of "0" opens the general detail screen, and any other value opens the
        // publisher's detail screen.
        OrderForm orderForm = orderListHttp.getOrders().get(position);
        if (orderForm.getSeckillState().equals("0")) {
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("order", orderForm);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), OrderDetailPublishActivity.class);
            intent.putExtra("order", orderForm);
            startActivity(intent);
        }
    }

    @Override
    public boolean haveMore() {
        // Returns false because paging is not used here; loadMore is left empty to match.
        return false;
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Only request code 0 is handled. A null or empty order list is still passed to the
        // adapter, and the no-data image is shown in its place.
        if (requestCode == 0) {
            swipeRefreshLayout.setRefreshing(false);
            adapter.setTasks(orderListHttp.getOrders());
            if (orderListHttp.getOrders()!= null && orderListHttp.getOrders().size() != 0) {
                hideNoDataImage();
            } else {
                showNoDataImage();
            }

        }
    }

}
