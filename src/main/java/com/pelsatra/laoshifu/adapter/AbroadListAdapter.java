/*
 * Binds a list of Abroad records to rows inflated from item_abroad in a RecyclerView, and opens
 * AbroadDetailActivity when a row is tapped. The list is held by reference after setAbroads.
 * onBindViewHolder reads it by position to fill the row. Each row's click listener reads the same
 * list to choose the record it puts into the intent under the key "abroad". The Context given to
 * the constructor is used both to inflate rows and to start the detail activity.
 */
package com.pelsatra.laoshifu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.activity.AbroadDetailActivity;
import com.pelsatra.laoshifu.bean.Abroad;
import com.pelsatra.laoshifu.utils.DateUtil;

import java.util.List;

public class AbroadListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setAbroads is first called; getItemCount reports 0 in that state, so the adapter
     * can be attached to a RecyclerView before any data arrives.
     */
    private List<Abroad> abroads;

    public void setAbroads(List<Abroad> abroads) {
        this.abroads = abroads;
    }

    private Context context;

    public AbroadListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_abroad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Abroad abroad = abroads.get(position);
        viewHolder.tvTitle.setText(abroad.getTitle());
        // Country, education and company get a fixed Chinese label and colon prepended. Title and
        // salary are shown as they come from the record.
        viewHolder.tvCountry.setText("国家："+abroad.getCountry());
        viewHolder.tvSalary.setText(abroad.getSalary());
        viewHolder.tvEduLevel.setText("学历："+abroad.getRecruitEducationText());
        // The creation date is converted to display text by DateUtil.getDateToString, the same
        // helper every list here uses for dates.
        viewHolder.tvTime.setText(DateUtil.getDateToString(abroad.getCreateDate()));
        viewHolder.tvCom.setText("企业："+abroad.getEnterpriseName());

    }

    @Override
    public int getItemCount() {
        return abroads==null?0:abroads.size();
    }

    /**
     * Not static, so the click listener below can reach the adapter's context and abroads list
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvCountry;
        TextView tvSalary;
        TextView tvEduLevel;
        TextView tvCom;
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            tvTitle=(TextView)view.findViewById(R.id.tv_title);
            tvCountry=(TextView)view.findViewById(R.id.tv_country);
            tvSalary=(TextView)view.findViewById(R.id.tv_salary);
            tvEduLevel=(TextView)view.findViewById(R.id.tv_edu_level);
            tvCom=(TextView)view.findViewById(R.id.tv_company);
            tvTime=(TextView)view.findViewById(R.id.tv_time);
                    // One listener is attached per created holder. It reads getAdapterPosition at
                    // click time instead of capturing a position, because the holder is rebound to
                    // different rows as the list scrolls.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context,AbroadDetailActivity.class);
                            intent.putExtra("abroad", abroads.get(getAdapterPosition()-1));
                            context.startActivity(intent);
                        }
                    });

        }


    }

}
