/*
 * Lists the orders the current user has published, reusing HomeListAdapter's TaskViewHolder so
 * rows look and click like the task list. onBindViewHolder fills the shared fields through bind,
 * using getPartyText for the other party, then writes the order state into tvState.
 * ReceiveWorkListAdapter changes only getPartyText.
 */
package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.OrderForm;

import java.util.List;

/**
 * 我发布的订单
 */
public class PublishWorkListAdapter extends RecyclerView.Adapter {

    private List<OrderForm> orders;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public PublishWorkListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    /**
     * Stores the given orders by reference and redraws every row; a null list shows nothing.
     */
    public void setTasks(List<OrderForm> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * 订单状态: 0 未被抢, 1 进行中, 2 未评价, 其余 已完成
     */
    public static String getStateText(String state) {
        // A null state matches none of the literals and, like 3 or any other value, falls through
        // to 已完成.
        if ("0".equals(state)) {
            return "未被抢";
        } else if ("1".equals(state)) {
            return "进行中";
        } else if ("2".equals(state)) {
            return "未评价";
        }
        return "已完成";
    }

    /**
     * 订单的另一方: 接单的师傅
     */
    protected String getPartyText(OrderForm order) {
        // A null employee id yields an empty string, so the row shows no label at all.
        return order.getEmployeeUserId() == null ? "" : "接单师傅：" + order.getEmployeeUserId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeListAdapter.TaskViewHolder(parent, baseLoadMoreListFragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeListAdapter.TaskViewHolder viewHolder = (HomeListAdapter.TaskViewHolder) holder;
        OrderForm order = orders.get(position);
        viewHolder.bind(order.getName(), getPartyText(order), order.getSeckillLocation(), order.getCreateTime(), order.getSeckillDesc());
        // bind never touches tvState, so it is set here after bind; without this a recycled row
        // would keep the state it showed before.
        viewHolder.tvState.setText(getStateText(order.getSeckillState()));
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }
}
