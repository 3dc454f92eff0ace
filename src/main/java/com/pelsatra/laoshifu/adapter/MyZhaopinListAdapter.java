/*
 * Displays Recruit postings as rows inflated from my_zhaopin_list_item, and forwards row taps to
 * the owning BaseLoadMoreListFragment. The fragment supplies the Context for inflation and
 * Picasso, and receives clicks as adapter positions through onItemClick. setRecruits replaces the
 * list and refreshes every row. onBindViewHolder fills in the title, salary, company, publish
 * date, location and degree, and loads an avatar for each Recruit.
 */
package com.pelsatra.laoshifu.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyZhaopinListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setRecruits is called; getItemCount returns 0 then.
     */
    private List<Recruit> recruits;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public MyZhaopinListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    /**
     * Swaps the list by reference and calls notifyDataSetChanged, so every visible row is rebound.
     */
    public void setRecruits(List<Recruit> recruits) {
        this.recruits = recruits;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext()).inflate(R.layout.my_zhaopin_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        Recruit recruit=recruits.get(position);
        viewHolder.tvTitle.setText(recruit.getRecruitmentTitle());
        // Uses the same salary rules as the job-seeking lists. Type 1 is per day (元/天), type 2 is
        // per month (元/月), and type -2 shows the negotiable text, so a salary of 200 with type 1
        // shows 200元/天.
        if (recruit.getSalaryType()==1){
            viewHolder.tvSalary.setText(recruit.getRecruitmentSalary()+"元/天");
        }else if (recruit.getSalaryType()==2){
            viewHolder.tvSalary.setText(recruit.getRecruitmentSalary()+"元/月");
        }else if (recruit.getSalaryType()==-2){
            viewHolder.tvSalary.setText("薪资面议");
        }
        viewHolder.tvCompany.setText(recruit.getCompanyName());
        // The publish date goes through DateUtil.getDateToString like the other list dates.
        viewHolder.tvTime.setText(DateUtil.getDateToString(recruit.getPublishDate()));
        viewHolder.tvAddress.setText(recruit.getRecruitmentLocaltion());
        viewHolder.tvEducationLevel.setText("学历" + recruit.getRecruitmentDegree());
        // TextUtils.isEmpty treats both a null and an empty photo URL as missing. Either branch
        // issues a Picasso load into ivHeader, with the touxiang drawable as the fallback, so a
        // recycled row's earlier avatar is replaced.
        if (!TextUtils.isEmpty(recruit.getUserPhoto())){
            Picasso.with(baseLoadMoreListFragment.getContext()).load(recruit.getUserPhoto()).into(viewHolder.ivHeader);
        }else{
            Picasso.with(baseLoadMoreListFragment.getContext()).load(R.drawable.touxiang).into(viewHolder.ivHeader);
        }

    }

    @Override
    public int getItemCount() {
        return recruits==null?0:recruits.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView ivHeader;
        TextView tvTitle;
        TextView tvSalary;
        TextView tvCompany;
        TextView tvTime;
        TextView tvAddress;
        TextView tvEducationLevel;

        public ViewHolder(View view) {
            super(view);
            // Several layout ids differ from the field names (tvComName feeds tvCompany,
            // tvEduLevel feeds tvEducationLevel), so layout edits must follow the ids.
            ivHeader=(CircleImageView)view.findViewById(R.id.ivHeader);
            tvTitle=(TextView)view.findViewById(R.id.tvTitle);
            tvSalary=(TextView)view.findViewById(R.id.tvSalary);
            tvCompany=(TextView)view.findViewById(R.id.tvComName);
            tvTime=(TextView)view.findViewById(R.id.tvTime);
            tvAddress=(TextView)view.findViewById(R.id.tvAddress);
            tvEducationLevel=(TextView)view.findViewById(R.id.tvEduLevel);
            // Each tap reports the position read at click time to the fragment's onItemClick,
            // because holders are reused across rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseLoadMoreListFragment.onItemClick(getAdapterPosition());
                }
            });

        }
    }

}
