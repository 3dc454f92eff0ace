/*
 * Fills a RecyclerView with tasks that can be grabbed. setTasks swaps in the list and redraws;
 * onBindViewHolder masks the employer id and passes the task's name, location, creation time and
 * description to TaskViewHolder.bind. The holder inflates task_list_item and forwards taps to the
 * owning BaseLoadMoreListFragment's onItemClick with the row position. PublishWorkListAdapter
 * reuses the same holder and also fills the state field that bind leaves alone.
 */
package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.utils.DateUtil;

import java.util.List;

/**
 * 附近可抢的任务列表
 */
public class HomeListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setTasks is called; getItemCount then reports zero rows.
     */
    private List<Task> tasks;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public HomeListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(parent, baseLoadMoreListFragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Task task = tasks.get(position);
        // Ids longer than eight characters get their middle masked: replace(3, 7) overwrites
        // indexes 3 to 6, so abcdefghij becomes abc****hij. An id of eight or fewer characters is
        // shown unchanged.
        StringBuilder buff = new StringBuilder(task.getEmployerUserId());
        if (buff.length() > 8) {
            buff.replace(3, 7, "****");
        }
        ((TaskViewHolder) holder).bind(task.getName(), buff.toString(), task.getSeckillLocation(), task.getCreateTime(), task.getSeckillDesc());
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * 任务行(task_list_item),订单列表也用它;点击交给列表的onItemClick
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        /**
         * bind does not write this field; PublishWorkListAdapter fills it with the order state.
         */
        TextView tvState;
        TextView tvName;
        TextView tvAddress;
        TextView tvDate;
        TextView tvIntro;

        TaskViewHolder(ViewGroup parent, final BaseLoadMoreListFragment fragment) {
            // attachToRoot is false because RecyclerView adds the row itself.
            super(LayoutInflater.from(fragment.getContext()).inflate(R.layout.task_list_item, parent, false));
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvIntro = (TextView) itemView.findViewById(R.id.tvIntro);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows later inserts and
                    // removals. It can be RecyclerView.NO_POSITION (-1) while an update is
                    // pending.
                    fragment.onItemClick(getAdapterPosition());
                }
            });
        }

        void bind(String title, String name, String address, long createTime, String intro) {
            tvTitle.setText(title);
            tvName.setText(name);
            tvAddress.setText(address);
            tvDate.setText(DateUtil.getDateToString(createTime));
            tvIntro.setText(intro);
        }
    }
}
