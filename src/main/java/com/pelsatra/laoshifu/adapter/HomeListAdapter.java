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

    private List<Task> tasks;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public HomeListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext()).inflate(R.layout.task_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Task task = tasks.get(position);
        viewHolder.tvTitle.setText(task.getName());
        StringBuilder buff = new StringBuilder(task.getEmployerUserId());
        if (buff.length() > 8) {
            buff.replace(3, 7, "****");
        }
        viewHolder.tvName.setText(buff.toString());
        viewHolder.tvAddress.setText(task.getSeckillLocation());
        viewHolder.tvDate.setText(DateUtil.getDateToString(task.getCreateTime()));
        viewHolder.tvIntro.setText(task.getSeckillDesc());
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvName;
        TextView tvAddress;
        TextView tvDate;
        TextView tvIntro;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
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
