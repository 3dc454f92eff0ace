/*
 * Same rows as PublishWorkListAdapter, except the party line names the employer from
 * getEmployerUserId instead of the employee, and it always carries the 雇主： prefix.
 */
package com.pelsatra.laoshifu.adapter;

import com.pelsatra.laoshifu.base.BaseLoadMoreListFragment;
import com.pelsatra.laoshifu.bean.OrderForm;

/**
 * 我接的订单(显示雇主)
 */
public class ReceiveWorkListAdapter extends PublishWorkListAdapter {

    public ReceiveWorkListAdapter(BaseLoadMoreListFragment baseLoadMoreListFragment) {
        super(baseLoadMoreListFragment);
    }

    @Override
    protected String getPartyText(OrderForm order) {
        return "雇主：" + order.getEmployerUserId();
    }
}
