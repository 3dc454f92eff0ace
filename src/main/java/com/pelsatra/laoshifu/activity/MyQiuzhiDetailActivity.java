/*
 * Shows one job-seeking posting to its owner and lets them edit it or switch it between closed and
 * open. The posting arrives as a serializable PersonalJob in the launching Intent. onCreate copies
 * its fields in initData, then initView binds them to the views and wires the buttons. The toggle
 * button resends the whole posting through QiuzhiEditHttp with a new state; onRequestSuccess
 * handles the reply. Editing opens EditQiuzhiPublishActivity for a result, and this screen
 * finishes when that returns RESULT_OK.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.PersonalJob;
import com.pelsatra.laoshifu.http.QiuzhiEditHttp;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

public class MyQiuzhiDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvJobType,tvJobCity,tvJobSalary,tvPeronalAbility,tvUserNameSexAge,tvCreateTime,tvUserPhone;
    private ImageView ivRealName,ivPhoneCall,ivMessage;
    /**
     * Posting read from the Intent in onCreate; initData and initView both read it, so it must be
     * set before either runs.
     */
    private PersonalJob currentPersonalJob;
    /**
     * Copies of the posting's values, taken once in initData; the button handlers send these
     * copies back to the server, so the fields must be filled before initView wires the buttons.
     */
    private String jobId,userName,userAge,userSex,jobCity,personalAbility;
    /**
     * salaryType selects the salary text in initView: 1 is per day, 2 is per month, -2 is
     * negotiable.
     */
    private int jobSalary,salaryType;
    private long create_time;
    private String jobState,update_time,jobLocation,userPhone,userId,jobType;
    private TextView tvJobLocation;
    private Button btnEdit,btnDelete;
    private String jobRequire;
    private QiuzhiEditHttp qiuzhiEditHttp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qiuzhi_detail);
        // The launcher must put a PersonalJob under the "personalJob" key; initData dereferences
        // it with no null check.
        currentPersonalJob = (PersonalJob) getIntent().getSerializableExtra("personalJob");
        initData();
        initView();
        // The client is created after initView, but the handlers that use it only run on a click
        // or a reply, after onCreate has returned.
        qiuzhiEditHttp = new QiuzhiEditHttp(this,this);
    }

    @Override
    public void onRequestSuccess(int requestType) {
        super.onRequestSuccess(requestType);
        // Only request type 0, the state update sent by the toggle button, is handled here; other
        // types go to the base class alone.
        if (requestType == 0){
            hideProgress();
            UiUtil.showLongToast(MyQiuzhiDetailActivity.this, qiuzhiEditHttp.getRetMsg());
            // The message toast is shown on every reply, but the screen closes only on code "200".
            // The literal comes first, so a null code simply counts as a failure.
            if ("200".equals(qiuzhiEditHttp.getRetCode()))
                finish();
        }

    }

    private void initData() {
        jobId = currentPersonalJob.getJobId();
        jobType = currentPersonalJob.getJobType();
        jobCity = currentPersonalJob.getJobCity();
        jobSalary = currentPersonalJob.getJobSalary();
        personalAbility = currentPersonalJob.getPersonalAbility();
        userName = currentPersonalJob.getUserName();
        userSex = currentPersonalJob.getUserSex();
        userAge = currentPersonalJob.getUserAge();
        create_time = currentPersonalJob.getCreateTime();
        jobState = currentPersonalJob.getJobState();
        jobLocation = currentPersonalJob.getJobLocation();
        userPhone = currentPersonalJob.getUserPhone();
        userId = currentPersonalJob.getUserId();
        salaryType = currentPersonalJob.getSalaryType();
        jobRequire = currentPersonalJob.getJobRequire();
    }

    private void initView() {
        tvJobType = (TextView) findViewById(R.id.expectedWork_my_qiuzhi_detail);
        tvJobCity = (TextView) findViewById(R.id.workLocation_my_qiuzhi_detail);
        tvJobSalary = (TextView) findViewById(R.id.salaryExpectation_my_qiuzhi_detail);
        tvPeronalAbility = (TextView) findViewById(R.id.skillDescribe_my_qiuzhi_detail);
        tvUserNameSexAge = (TextView) findViewById(R.id.personalInfo_name_my_qiuzhi_detail);
        tvCreateTime = (TextView) findViewById(R.id.public_date_my_qiuzhi_detail);
        tvJobLocation = (TextView) findViewById(R.id.live_address_my_qiuzhi_detail);
        tvUserPhone = (TextView) findViewById(R.id.contactInfo_my_qiuzhi_detail);

        btnEdit = (Button) findViewById(R.id.btn_edit_my_qiuzhi_detail);
        btnDelete = (Button) findViewById(R.id.btn_delete_my_qiuzhi_detail);
        // The category is looked up by the posting's type id. When the lookup returns null, the
        // text view keeps whatever the layout gave it.
        if (Data.getInstance().getWorkerCategoryNewByIdNew(jobType) != null)
        tvJobType.setText(Data.getInstance().getWorkerCategoryNewByIdNew(jobType).getCategoryNameNew());
        tvJobCity.setText(jobCity);
        // For example, jobSalary 300 with salaryType 1 shows "300元/天". Any type other than 1, 2 or
        // -2 leaves the view unchanged.
        if (currentPersonalJob.getSalaryType() == 1){
            tvJobSalary.setText(jobSalary+"元/天");
        }else if (currentPersonalJob.getSalaryType() == 2){
            tvJobSalary.setText(jobSalary+"元/月");
        }else if (currentPersonalJob.getSalaryType() == -2){
            tvJobSalary.setText("面议");
        }

        tvPeronalAbility.setText(personalAbility);
        // Only "0" is shown as male; every other value, including an empty string, is shown as
        // female. The line reads name, then sex and age in brackets.
        if (userSex.equals("0")) {
            tvUserNameSexAge.setText(userName + " (男 " + userAge + "岁)");
        } else {
            tvUserNameSexAge.setText(userName + " (女 " + userAge + "岁)");
        }
        // create_time is the long taken from the posting, turned into display text by DateUtil.
        tvCreateTime.setText(DateUtil.getDateToString(create_time));

        tvJobLocation.setText(jobLocation);
        tvUserPhone.setText(userPhone);



        // state "0" is a closed posting: the button reopens it, otherwise it closes it
        if (currentPersonalJob.getJobState().equals("0")) {
            btnDelete.setText("恢复");
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog1 = new AlertDialog.Builder(MyQiuzhiDetailActivity.this).create();
                    alertDialog1.setTitle("提示");
                    alertDialog1.setMessage("您确定要恢复该求职信息?");
                    // The "市" suffix is removed from the city before it is converted to pinyin,
                    // and the result is what updateQiuzhi receives as the city. It is computed on
                    // each click from the stored jobCity.
                    final String cityPinyin = PingyinUtil.converterToSpell(jobCity.replace("市",""));
                    alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Every field is sent back unchanged except the state, which
                                    // is "1" here. The call returns before the reply, which comes
                                    // back through onRequestSuccess; the progress shown next is
                                    // hidden there.
                                    qiuzhiEditHttp.updateQiuzhi(jobId,cityPinyin,jobLocation,""+jobSalary,"" + salaryType,personalAbility,jobRequire,"1",jobType,userName,userSex,userAge,userPhone);
                                    showProgress("正在删除");
                                    dialog.dismiss();
                                }
                            });
                    alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog1.show();
                }
            });

        } else {
            btnDelete.setText("关闭");
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog1 = new AlertDialog.Builder(MyQiuzhiDetailActivity.this).create();
                    alertDialog1.setTitle("提示");
                    alertDialog1.setMessage("您确定要关闭该求职信息?");
                    final String cityPinyin = PingyinUtil.converterToSpell(jobCity.replace("市",""));
                    alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same request as the reopen path, but with state "0", so the
                                    // posting becomes closed.
                                    qiuzhiEditHttp.updateQiuzhi(jobId,cityPinyin,jobLocation,""+jobSalary,"" + salaryType,personalAbility,jobRequire,"0",jobType,userName,userSex,userAge,userPhone);
                                    showProgress("正在删除");
                                    dialog.dismiss();
                                }
                            });
                    alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog1.show();
                }
            });
        }
        // The edit button uses the activity's own onClick(View), while the toggle button keeps the
        // anonymous listener chosen above.
        btnEdit.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("求职详情");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in onClick, so this screen closes
        // only after a successful edit.
        if (resultCode == RESULT_OK && requestCode ==0){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnEdit){
            Intent intent = new Intent(MyQiuzhiDetailActivity.this,EditQiuzhiPublishActivity.class);
            intent.putExtra("jobId",jobId);
            // Unlike the other extras, the job type is sent as its category display name rather
            // than its id. Salary and salaryType go as ints.
            intent.putExtra("jobType",Data.getInstance().getWorkerCategoryNewByIdNew(jobType).getCategoryNameNew());
            intent.putExtra("jobSalary",jobSalary);
            intent.putExtra("salaryType",salaryType);
            intent.putExtra("personalAbility",personalAbility);
            intent.putExtra("jobRequire",jobRequire);
            intent.putExtra("userName",userName);
            intent.putExtra("userAge",userAge);
            intent.putExtra("userSex",userSex);
            intent.putExtra("userPhone",userPhone);
            startActivityForResult(intent,0);
        }
    }
}
