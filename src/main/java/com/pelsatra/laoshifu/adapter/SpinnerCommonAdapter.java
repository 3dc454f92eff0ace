/*
 * Backs a Spinner with a fixed array of strings. The closed spinner shows the selected string
 * inside a configurable layout and text view, while the open list uses the platform's
 * simple_spinner_dropdown_item. The public constructor picks spinner_item_common;
 * SpinnerSortAdapter passes its own layout and text id through the protected one.
 */
package com.pelsatra.laoshifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;

/**
 * 表单下拉框: 选中项显示文字(spinner_text_common)和下拉箭头(ivArrowDown_common)
 */
public class SpinnerCommonAdapter extends BaseAdapter {
    private Context mContext;
    private String[] items;
    /**
     * Layout inflated for the closed spinner; textId must name a TextView inside it, or the cast
     * in getView fails.
     */
    private int layoutId;
    private int textId;

    public SpinnerCommonAdapter(Context context, String[] items) {
        this(context, items, R.layout.spinner_item_common, R.id.spinner_text_common);
    }

    protected SpinnerCommonAdapter(Context context, String[] items, int layoutId, int textId) {
        mContext = context;
        this.items = items;
        this.layoutId = layoutId;
        this.textId = textId;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the array has no ids of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on each call and does not read convertView.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        ((TextView) view.findViewById(textId)).setText(items[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        view.setText(items[position]);
        return view;
    }
}
