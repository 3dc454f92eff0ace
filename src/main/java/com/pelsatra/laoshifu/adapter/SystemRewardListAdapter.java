/*
 * Lists SystemReward entries as rows inflated from list_item_systemreward. Both taps and long
 * presses go to the owning BaseLoadMoreListFragment as adapter positions. setSystemRewards
 * replaces the list and refreshes all rows. Each row shows the reward count and the deadline
 * formatted by DateUtil. The ivGuoqi icon is shown only when the entry's out-date flag is "1".
 */
package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.SystemReward;
import com.pelsatra.laoshifu.utils.DateUtil;

import java.util.List;

public class SystemRewardListAdapter extends RecyclerView.Adapter {

    /**
     * Null before setSystemRewards is called; getItemCount then reports zero rows.
     */
    private List<SystemReward> systemRewards;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public void setSystemRewards(List<SystemReward> systemRewards) {
        this.systemRewards = systemRewards;
        notifyDataSetChanged();
    }

    public SystemRewardListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext()).inflate(R.layout.list_item_systemreward, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SystemReward systemReward = systemRewards.get(position);
        // A null entry is skipped without touching the views, so the row keeps whatever it was
        // last bound to.
        if (systemReward == null) {
            return;
        } else {
            // The title is the reward count followed by 张师傅券, so a count of 3 shows 3张师傅券.
            viewHolder.title.setText(systemReward.getRewardNum() + "张师傅券");
            viewHolder.payDate.setText("有效日期至：" + DateUtil.getDateToString(systemReward.getRewardDeadline()));

            // Comparing from the literal means a null flag does not throw. A null flag, or any
            // value other than "1", hides the icon.
            if ("1".equals(systemReward.getOutDateFlag())) {
                viewHolder.ivGuoqiIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivGuoqiIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return systemRewards == null ? 0 : systemRewards.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView guoqiTime;
        TextView payCode;
        TextView payDate;
        ImageView ivGuoqiIcon;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            guoqiTime = (TextView) view.findViewById(R.id.guoqiTime);
            payCode = (TextView) view.findViewById(R.id.payCode);
            payDate = (TextView) view.findViewById(R.id.payDate);
            ivGuoqiIcon = (ImageView) view.findViewById(R.id.ivGuoqi);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseLoadMoreListFragment.onItemClick(getAdapterPosition());
                }
            });

            // Returning true marks the long press as consumed, so Android does not also deliver
            // the ordinary click for the same gesture.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    baseLoadMoreListFragment.onItemLongClick(getAdapterPosition());
                    return true;
                }
            });

        }
    }

}
