/*
 * Shows one international labour posting, read from the Serializable extra "abroad" of the
 * starting intent. onCreate binds the views, then copies the posting's text fields into them and
 * wires the dial button. The header title is set in onStart.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Abroad;
import com.pelsatra.laoshifu.utils.DeviceUtil;

/**
 * 国际劳务详情
 */
public class AbroadDetailActivity extends BaseActivity {

    private Abroad abroad;

    /**
     * Shown in tvJoinPhone and dialed from tvDial, so changing this constant changes both.
     */
    public static final String JOIN_PHONE = "4001234567";

    private TextView tvCompany, tvAddress, tvSalary, tvWorkTime, tvSalaryRemark, tvOtherPay, tvSex, tvAge, tvEduLevel,
            tvWorkAge, tvOtherRequire, tvWorkIntro, tvCompanyIntro, tvJoinPhone, tvDial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad_detail);
        // This is null when the extra is missing. setDataToView then leaves every view as the
        // layout defines it, and the dial button gets no listener.
        abroad = (Abroad) getIntent().getSerializableExtra("abroad");
        // Views must be bound before setDataToView, which writes into them.
        initView();
        setDataToView();
    }

    private void setDataToView() {
        if (abroad != null) {
            tvCompany.setText(abroad.getEnterpriseName());
            tvSalary.setText(abroad.getSalary());
            tvAddress.setText(abroad.getEnterpriseAddress());
            tvWorkTime.setText(abroad.getWorkRestDesc());
            tvSalaryRemark.setText(abroad.getSalaryDesc());
            tvOtherPay.setText(abroad.getOtherBenefits());
            tvSex.setText(abroad.getRecruitSexText());
            tvAge.setText(abroad.getRecruitAge());
            tvEduLevel.setText(abroad.getRecruitEducationText());
            tvWorkAge.setText(abroad.getRecruitJobYears());
            tvOtherRequire.setText(abroad.getRecruitOtherRequire());
            tvWorkIntro.setText(abroad.getRecruitStationIntroduction());
            tvCompanyIntro.setText(abroad.getEnterpriseIntroduction());
            tvJoinPhone.setText(JOIN_PHONE);
            // The listener is set only once a posting is present, so a tap dials the same number
            // shown above.
            tvDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceUtil.dial(AbroadDetailActivity.this, JOIN_PHONE);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle(getString(R.string.international_labour_detail));
    }

    private void initView() {
        tvSalary = (TextView) findViewById(R.id.tv_salary); // 待遇
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        tvSalaryRemark = (TextView) findViewById(R.id.tv_salary_remark);
        tvOtherPay = (TextView) findViewById(R.id.tv_other_pay);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvEduLevel = (TextView) findViewById(R.id.tv_edu_level);
        tvWorkAge = (TextView) findViewById(R.id.tv_work_age);
        tvOtherRequire = (TextView) findViewById(R.id.tv_other_require);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvWorkIntro = (TextView) findViewById(R.id.tv_work_intro);
        tvCompanyIntro = (TextView) findViewById(R.id.tv_com_intro);
        tvJoinPhone = (TextView) findViewById(R.id.tv_join_phone);
        tvDial = (TextView) findViewById(R.id.tv_dial);
    }
}
