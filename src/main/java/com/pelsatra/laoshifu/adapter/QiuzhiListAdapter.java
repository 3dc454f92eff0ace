/*
 * Shows PersonalJob job-seeking entries as rows inflated from qiuzhi_list_item, and forwards row
 * taps to the owning BaseLoadMoreListFragment. The fragment provides the Context for inflation and
 * receives clicks as adapter positions via onItemClick. setPersonalJobs replaces the list and
 * refreshes every row. onBindViewHolder formats the salary by salary type, resolves the category
 * name through the Data singleton, maps sex to a label, and stamps the entry with its update time.
 */
package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class QiuzhiListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setPersonalJobs is called; getItemCount reports 0 rows in that state.
     */
    private List<PersonalJob> personalJobs;

    /**
     * Replaces the list by reference and calls notifyDataSetChanged, so the whole visible list is
     * rebound at once.
     */
    public void setPersonalJobs(List<PersonalJob> personalJobs) {
        this.personalJobs = personalJobs;
        notifyDataSetChanged();
    }

    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public QiuzhiListAdapter(final BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext()).inflate(R.layout.qiuzhi_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        PersonalJob personalJob = personalJobs.get(position);
        holder.tvTitle.setText(personalJob.getJobRequire());
        // salaryType 1 gives a daily amount (元/天), 2 a monthly amount (元/月), and -2 the negotiable
        // text 薪资面议. For example, type 1 with salary 150 shows 150元/天.
        if (personalJob.getSalaryType() == 1) {
            holder.tvSalary.setText(personalJob.getJobSalary() + "元/天");
        } else if (personalJob.getSalaryType() == 2) {
            holder.tvSalary.setText(personalJob.getJobSalary() + "元/月");
        } else if (personalJob.getSalaryType() == -2) {
            holder.tvSalary.setText("薪资面议");
        }

        holder.tvContactName.setText(personalJob.getUserName());
        // The category name comes from the Data singleton keyed by jobType. Null text is set when
        // no category matches, so a recycled row does not show the previous job's category.
        if (Data.getInstance().getWorkerCategoryNewByIdNew(personalJob.getJobType()) != null) {
            holder.tvCategory.setText(Data.getInstance().getWorkerCategoryNewByIdNew(personalJob.getJobType()).getCategoryNameNew());
        } else {
            holder.tvCategory.setText(null);
        }

        holder.tvAddress.setText(personalJob.getJobLocation());
        // Sex "0" maps to 男; every other value maps to 女.
        if (personalJob.getUserSex().equals("0")) {
            holder.tvSex.setText("男");
        } else {
            holder.tvSex.setText("女");
        }
        holder.tvAge.setText(personalJob.getUserAge());
        // The 发布于 stamp here is built from updateTime, not createTime, and joined after the user
        // name with two spaces.
        String dateToString = DateUtil.getDateToString(personalJob.getUpdateTime());
        holder.tvNickName.setText(personalJob.getUserName() + "  发布于" + dateToString);
    }

    @Override
    public int getItemCount() {
        return personalJobs == null ? 0 : personalJobs.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvSalary;
        TextView tvContactName;
        TextView tvCategory;
        TextView tvAddress;
        TextView tvSex;
        TextView tvAge;
        CircleImageView header;
        TextView tvNickName;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvSalary = (TextView) view.findViewById(R.id.tvSalary);
            tvContactName = (TextView) view.findViewById(R.id.tvContactName);
            tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvSex = (TextView) view.findViewById(R.id.tvSex);
            tvAge = (TextView) view.findViewById(R.id.tvAge);
            header = (CircleImageView) view.findViewById(R.id.header);
            // The avatar is hidden once at holder creation. Binding never changes it, so it
            // remains hidden whenever the holder is reused.
            header.setVisibility(View.GONE);
            tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            // The adapter position is read when the tap happens, so it follows recycling. It is
            // RecyclerView.NO_POSITION (-1) if the row is mid-removal.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseLoadMoreListFragment.onItemClick(getAdapterPosition());
                }
            });

        }
    }

}
