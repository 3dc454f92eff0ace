/*
 * Lists PayDetail payment records as rows inflated from list_item_paydetail, and forwards row taps
 * to the owning BaseLoadMoreListFragment through onItemClick. setPayDetails replaces the list and
 * refreshes every row. onBindViewHolder builds a title from the ticket count and price, shows the
 * pay date, and switches the state text, order-number text and pay-type icon on the record's
 * payState.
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
import com.pelsatra.laoshifu.bean.PayDetail;
import com.pelsatra.laoshifu.utils.DateUtil;

import java.util.List;

public class PayDetailListAdapter extends RecyclerView.Adapter {

    /**
     * Null before setPayDetails is called, which getItemCount reports as zero rows.
     */
    private List<PayDetail> payDetails;
    private BaseLoadMoreListFragment baseLoadMoreListFragment;

    public PayDetailListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        this.baseLoadMoreListFragment = baseLoadMoreListFragment;
    }

    public void setPayDetails(List<PayDetail> payDetails) {
        this.payDetails = payDetails;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseLoadMoreListFragment.getContext()).inflate(R.layout.list_item_paydetail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PayDetail payDetail = payDetails.get(position);
        // The title joins the ticket count and price, so 5 tickets at 50 show as "5张  ¥50".
        viewHolder.title.setText(payDetail.getTicketNumber() + "张  ¥" + payDetail.getPayPrice());
        viewHolder.payTime.setText("充值日期：" + DateUtil.getDateToString(payDetail.getPayCreatetime()));
        // payState "0" is treated as unpaid: the state reads 未支付, the pay-type icon is hidden, and
        // a placeholder replaces the order number.
        if (payDetail.getPayState().equals("0")) {
            viewHolder.payState.setText("未支付");
            viewHolder.ivPayType.setVisibility(View.GONE);
            viewHolder.payCode.setText("流水单号：未支付暂无");
        } else {
            // Each field the unpaid branch changes is reset here. Holders are reused, so a paid
            // row would otherwise keep the unpaid label or the hidden icon.
            viewHolder.payState.setText(null);
            viewHolder.ivPayType.setVisibility(View.VISIBLE);
            viewHolder.payCode.setText("流水单号：" + payDetail.getTicketOrderId());
            // Only payType "1" has an icon, pay_detail_list_zfb. Other types clear the drawable so
            // an icon from an earlier bound row is not left showing.
            if (payDetail.getPayType().equals("1")) {
                viewHolder.ivPayType.setImageResource(R.drawable.pay_detail_list_zfb);
            } else {
                viewHolder.ivPayType.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return payDetails==null?0:payDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView payCode;
        ImageView ivPayType;
        TextView payTime;
        TextView payState;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            payCode = (TextView) view.findViewById(R.id.payCode);
            ivPayType = (ImageView) view.findViewById(R.id.ivPayType);
            // The payTime field is bound to the payDate view id.
            payTime = (TextView) view.findViewById(R.id.payDate);
            payState = (TextView) view.findViewById(R.id.payState);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseLoadMoreListFragment.onItemClick(getAdapterPosition());
                }
            });

        }
    }

}
