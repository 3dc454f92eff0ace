/*
 * Shows the user's own PersonalJob entries as rows inflated from my_qiuzhi_list_item, and hands
 * row taps to the owning BaseLoadMoreListFragment. The fragment passed to the constructor supplies
 * the Context for inflation and Picasso, and receives each click as an adapter position through
 * onItemClick. setPersonalJobs swaps the whole list and refreshes every row. onBindViewHolder then
 * fills the text fields from the job, resolves its category through the Data singleton, and loads
 * an image for the job's state.
 */
package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyQiuzhiListAdapter extends RecyclerView.Adapter {

    /**
     * Null before setPersonalJobs is called; getItemCount treats that as an empty list.
     */
    private List<PersonalJob> personalJobs;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public MyQiuzhiListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so all visible rows are rebound;
     * no per-item change events are sent.
     */
    public void setPersonalJobs(List<PersonalJob> personalJobs) {
        this.personalJobs = personalJobs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext())
                .inflate(R.layout.my_qiuzhi_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PersonalJob personalJob=personalJobs.get(position);
        viewHolder.tvTitle.setText(personalJob.getJobRequire());
        // salaryType 1 appends 元/天 and 2 appends 元/月 to the salary value, so type 2 with a salary
        // of 3000 shows 3000元/月. Type -2 shows 薪资面议 in place of an amount.
        if (personalJob.getSalaryType()==1){
            viewHolder.tvSalary.setText(personalJob.getJobSalary()+"元/天");
        }else if (personalJob.getSalaryType()==2){
            viewHolder.tvSalary.setText(personalJob.getJobSalary()+"元/月");
        }else if (personalJob.getSalaryType()==-2){
            viewHolder.tvSalary.setText("薪资面议");
        }
        viewHolder.tvContactName.setText(personalJob.getUserName());
        // The category is looked up in the Data singleton by jobType. When nothing matches, the
        // text is set to null so a recycled row does not keep the previous job's category.
        if (Data.getInstance().getWorkerCategoryNewByIdNew(personalJob.getJobType())!=null){
            viewHolder.tvCategory.setText(Data.getInstance().getWorkerCategoryNewByIdNew(personalJob.getJobType()).getCategoryNameNew());
        }else{
            viewHolder.tvCategory.setText(null);
        }
        viewHolder.tvAddress.setText(personalJob.getJobLocation());
        // A sex value of "0" shows 男; any other value shows 女.
        if (personalJob.getUserSex().equals("0")) {
            viewHolder.tvSex.setText("男");
        } else {
            viewHolder.tvSex.setText("女");
        }
        viewHolder.tvAge.setText(personalJob.getUserAge());
        String dateToString = DateUtil.getDateToString(personalJob.getCreateTime());
        // The posting stamp joins the user name, two spaces, 发布于 and the formatted createTime.
        viewHolder.tvNickName.setText(personalJob.getUserName() + "  发布于" + dateToString);

        // jobState "0" loads closed_qiuzhi_list and any other value loads open_qiuzhi_list. Both
        // branches load into ivState, so a recycled row's state image is always replaced.
        if (personalJob.getJobState().equals("0")){
            Picasso.with(baseLoadMoreListFragment.getContext()).load(R.drawable.closed_qiuzhi_list).into(viewHolder.ivState);
        }else{
            Picasso.with(baseLoadMoreListFragment.getContext()).load(R.drawable.open_qiuzhi_list).into(viewHolder.ivState);
        }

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
        ImageView ivState;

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
            // The avatar is hidden once, when the holder is created. onBindViewHolder never
            // changes its visibility, so it stays hidden for the life of the holder.
            header.setVisibility(View.GONE);
            tvNickName = (TextView) view.findViewById(R.id.tvNickName);
            ivState=(ImageView) view.findViewById(R.id.ivState);
            // The click passes the holder's adapter position read at click time. That value is
            // RecyclerView.NO_POSITION (-1) if the row is being removed when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseLoadMoreListFragment.onItemClick(getAdapterPosition());
                }
            });

        }
    }

}
