/*
 * Shows a list of job-seeker postings that three spinners filter by category, area and salary.
 * initView commits the list fragment and sets up the spinner adapters. initListener then attaches
 * the listeners, so every refresh call has a fragment to reach. Each selection updates one of
 * three filter strings and passes all three to the fragment's refresh. The header's "发布" action
 * opens the publish screen only after LoginUtil.checkLogin succeeds.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.SpinnerSortAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.fragment.QiuzhiListFragment;
import com.pelsatra.laoshifu.utils.CityUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;

public class QiuzhiActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Kept so each spinner listener can call refresh on the same fragment instance.
     */
    private QiuzhiListFragment qiuzhiListFragment;

    private Spinner categorySpinner;
    private SpinnerSortAdapter categoryAdapter;

    private Spinner areaSpinner;
    private SpinnerSortAdapter areaAdapter;

    private Spinner salarySpinner;
    private SpinnerSortAdapter salaryAdapter;

    private View topBarDivider;
    private View translucentView;
    private TextView tvCategory;
    private LinearLayout categoryLayout;
    private LinearLayout areaLayout;

    /**
     * Starting filter values. Choosing position 0 resets the area and category filters to these
     * values. Any salary selection replaces the salary value with the entry at that index.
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
        qiuzhiListFragment = new QiuzhiListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, qiuzhiListFragment);
        ft.commit();

        categorySpinner = (Spinner)findViewById(R.id.spCategory);
        areaSpinner = (Spinner)findViewById(R.id.spArea);
        salarySpinner = (Spinner)findViewById(R.id.spSalary);

        categoryAdapter = new SpinnerSortAdapter(this,Data.getInstance().getWorkerCategoryNamesSortNew());
        categorySpinner.setAdapter(categoryAdapter);
        // When the city utility returns no area array, the area spinner gets a single "全部" entry.
        // Only position 0 can then be chosen, so mArea stays "NullLoc".
        if (CityUtil.getInstance().getAreaArraySort() == null){
            areaAdapter = new SpinnerSortAdapter(this,new String[]{"全部"});
        }else {
            areaAdapter = new SpinnerSortAdapter(this,CityUtil.getInstance().getAreaArraySort());
        }
        areaSpinner.setAdapter(areaAdapter);
        salaryAdapter = new SpinnerSortAdapter(this,Data.getInstance().getSalaryShowSort());
        salarySpinner.setAdapter(salaryAdapter);

        translucentView = findViewById(R.id.translucentView);
        tvCategory = (TextView)findViewById(R.id.tvCategory);
        categoryLayout = (LinearLayout)findViewById(R.id.categoryLayout);
        areaLayout = (LinearLayout)findViewById(R.id.areaLayout);
        topBarDivider = findViewById(R.id.topBarDivider);

        categoryLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
    }

    private void initListener(){
        categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null item view means nothing is shown for the selection, so the listener
                // returns without changing filters or refreshing.
                if (view == null) return;
                // The arrow is shown on every selection and hidden again in onNothingSelected.
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.VISIBLE);
                // Looks up the text view inside the spinner's shown item, so its text is the name
                // just selected.
                TextView textView = (TextView)parent.findViewById(R.id.text);
                // Position 0 is the prompt entry. It clears the category filter and replaces the
                // shown text with the prompt label.
                if (position == 0){
                    mCategoryId = "-1";
                    textView.setText("选择分类");
                } else if (Data.getInstance().getWorkerCategoryNewByCategoryName(textView.getText().toString()) != null){
                    mCategoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(textView.getText().toString()).getIdNew();
                }
                // All three current filters are passed together, so changing one spinner keeps the
                // others' choices.
                qiuzhiListFragment.refresh(mArea,mCategoryId,mSalary);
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
                TextView textView = (TextView)parent.findViewById(R.id.text);
                if (position == 0){
                    mArea = "NullLoc";
                    textView.setText("选择区域");
                } else {
                    // The area filter is the shown area text itself, not an id.
                    mArea = ((TextView)parent.findViewById(R.id.text)).getText().toString();
                }
                qiuzhiListFragment.refresh(mArea,mCategoryId,mSalary);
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
                TextView textView = (TextView)parent.findViewById(R.id.text);
                // At position 0 only the label changes. mSalary is still set below from the
                // parameter at index 0.
                if (position == 0){
                    textView.setText("薪资范围");
                }
                // Salary query parameters are indexed in step with the displayed salary options
                mSalary = Data.getInstance().getSalaryParamSort()[position];
                qiuzhiListFragment.refresh(mArea,mCategoryId,mSalary);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        setHeaderTitle("求职信息");
        // Runs each time the activity starts, so the header title and action are set again on
        // every return to this screen.
        setHeaderRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false, the click opens nothing.
                if (LoginUtil.checkLogin(QiuzhiActivity.this)){
                    Intent intent = new Intent(QiuzhiActivity.this, QiuzhiPublishActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
