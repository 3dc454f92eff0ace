/*
 * Job-posting list with category, area and salary filters and a publish action. A
 * ZhaopinListFragment shows the results. Each spinner's listener updates only its own filter field
 * and then passes all three fields to the fragment's refresh, so the filters combine. Position 0
 * of each spinner means "no filter": it resets the field to a sentinel and shows a prompt label.
 * The header's 发布 action opens the publish screen only for a logged-in user.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.SpinnerSortAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.ZhaopinListFragment;
import com.pelsatra.laoshifu.utils.CityUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;

/**
 * 招聘信息: 按分类、区域、薪资筛选,发布招聘
 */
public class ZhaopinActivity extends BaseActivity {

    /**
     * Must be assigned before any spinner callback can run, because every callback calls refresh
     * on it.
     */
    private ZhaopinListFragment zhaopinListFragment;

    private Spinner categorySpinner;
    private Spinner areaSpinner;
    private Spinner salarySpinner;

    /**
     * "NullLoc", "-1" and "-1/-1" are the unfiltered values that are sent until the user picks
     * something.
     */
    private String mArea = "NullLoc";
    private String mCategoryId = "-1";
    private String mSalary = "-1/-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiuzhi);

        initView();
        initListener();
    }

    private void initView() {
        zhaopinListFragment = new ZhaopinListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, zhaopinListFragment);
        ft.commit();

        categorySpinner = (Spinner) findViewById(R.id.spCategory);
        areaSpinner = (Spinner) findViewById(R.id.spArea);
        salarySpinner = (Spinner) findViewById(R.id.spSalary);

        // Each spinner gets a SpinnerSortAdapter, whose item views are expected to contain
        // ivArrowDown and text.
        categorySpinner.setAdapter(new SpinnerSortAdapter(this, Data.getInstance().getWorkerCategoryNamesSortNew()));
        // When no area list is available, the spinner gets a single "全部" row. Only position 0 can
        // then be chosen, so mArea stays "NullLoc".
        if (CityUtil.getInstance().getAreaArraySort() == null) {
            areaSpinner.setAdapter(new SpinnerSortAdapter(this, new String[]{"全部"}));
        } else {
            areaSpinner.setAdapter(new SpinnerSortAdapter(this, CityUtil.getInstance().getAreaArraySort()));
        }
        salarySpinner.setAdapter(new SpinnerSortAdapter(this, Data.getInstance().getSalaryShowSort()));
    }

    private void initListener() {
        categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Callbacks that arrive with a null view are ignored, leaving both the filter and
                // the label unchanged.
                if (view == null) return;
                // findViewById on the spinner finds these ids in its displayed item view, so the
                // arrow and label changed here are the visible ones.
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.VISIBLE);
                TextView textView = (TextView) parent.findViewById(R.id.text);
                // The first row clears the category filter and replaces the shown text with a
                // prompt.
                if (position == 0) {
                    mCategoryId = "-1";
                    textView.setText("选择分类");
                } else if (Data.getInstance().getWorkerCategoryNewByCategoryName(textView.getText().toString()) != null) {
                    mCategoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(textView.getText().toString()).getIdNew();
                }
                zhaopinListFragment.refresh(mArea, mCategoryId, mSalary);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.GONE);
            }
        });
        areaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) return;
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.VISIBLE);
                TextView textView = (TextView) parent.findViewById(R.id.text);
                // The area filter is the displayed area name itself, with no id lookup.
                if (position == 0) {
                    mArea = "NullLoc";
                    textView.setText("选择区域");
                } else {
                    mArea = textView.getText().toString();
                }
                zhaopinListFragment.refresh(mArea, mCategoryId, mSalary);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.GONE);
            }
        });
        salarySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) return;
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.VISIBLE);
                // Only the label is changed for the first row. The filter value still comes from
                // the param array below.
                if (position == 0) {
                    ((TextView) parent.findViewById(R.id.text)).setText("薪资范围");
                }
                // The salary param array is indexed by the spinner position, so it must have the
                // same length and order as getSalaryShowSort.
                mSalary = Data.getInstance().getSalaryParamSort()[position];
                zhaopinListFragment.refresh(mArea, mCategoryId, mSalary);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The header is set in onStart, so it is applied again each time the screen comes back to the
     * front.
     */
    @Override
    protected void onStart() {
        super.onStart();

        setHeaderTitle("招聘信息");
        setHeaderRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin decides whether to continue. The publish screen opens only when it
                // returns true.
                if (LoginUtil.checkLogin(ZhaopinActivity.this)) {
                    startActivity(new Intent(ZhaopinActivity.this, ZhaopinPublishActivity.class));
                }
            }
        });
    }
}
