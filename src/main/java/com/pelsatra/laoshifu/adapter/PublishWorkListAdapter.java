package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.OrderForm;
import com.pelsatra.laoshifu.utils.DateUtil;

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

    public void setTasks(List<OrderForm> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * 订单状态: 0 未被抢, 1 进行中, 2 未评价, 其余 已完成
     */
    public static String getStateText(String state) {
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
        return order.getEmployeeUserId() == null ? "" : "接单师傅：" + order.getEmployeeUserId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext()).inflate(R.layout.task_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        OrderForm order = orders.get(position);
        viewHolder.tvTitle.setText(order.getName());
        viewHolder.tvState.setText(getStateText(order.getSeckillState()));
        viewHolder.tvName.setText(getPartyText(order));
        viewHolder.tvAddress.setText(order.getSeckillLocation());
        viewHolder.tvDate.setText(DateUtil.getDateToString(order.getCreateTime()));
        viewHolder.tvIntro.setText(order.getSeckillDesc());
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvState;
        TextView tvName;
        TextView tvAddress;
        TextView tvDate;
        TextView tvIntro;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvState = (TextView) view.findViewById(R.id.tvState);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvIntro = (TextView) view.findViewById(R.id.tvIntro);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseLoadMoreListFragment.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
