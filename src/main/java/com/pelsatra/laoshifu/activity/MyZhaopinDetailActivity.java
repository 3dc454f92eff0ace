/*
 * Shows one recruitment posting to its publisher and lets them edit or delete it. The posting
 * arrives as a serializable Recruit in the launching Intent; initData copies its fields, then
 * initView fills the views and sends both buttons to the shared onClick. Delete asks for
 * confirmation and sends the full posting through ZhaopinEditHttp.deleteZhaopin. onRequestSuccess
 * then finishes on code "200" or shows the server message. Edit opens EditZhaopinPublishActivity
 * for a result, and a RESULT_OK return closes this screen.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.http.ZhaopinEditHttp;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyZhaopinDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvRecruitmentTitle,tvRecruitmentSalary,tvRecruitmentCity,tvRecruitmentDegree,tvRecruitmentNumber;
    private TextView tvRecruitmentDetail,tvLocaltionProvince,tvLocaltionCity,tvLocaltionCounty;
    private CircleImageView ivPublisherUserPhoto;
    /**
     * Posting read from the Intent in onCreate; initData requires it to be present.
     */
    private Recruit currentRecruit;
    private String recruitmentId,recruitmentState,recruitmentDegree;
    private String recruitmentTitle,recruitmentLocaltion,recruitmentCity,recruitmentDetail;
    /**
     * recruitmentType is an int category id, turned into a String for the category lookup and the
     * delete request.
     */
    private int recruitmentNumber,recruitmentSalary,recruitmentType,salaryType;
    private String userPhoto,recruitmentUser,userPhone,userName,companyName,contactUsername,contactPhone;
    private TextView tvPublisherUserName,tvPublisherUserPhone,tvPublishDate;
    private Button btnEdit,btnDelete;
    private long publishDate;
    /**
     * Created in onCreate after initView; it is used only after a confirmed delete, and its reply
     * is read in onRequestSuccess.
     */
    private ZhaopinEditHttp zhaopinEditHttp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhaopin_detail);
        // The launcher must put a Recruit under the "recruit" key; initData reads it with no null
        // check.
        currentRecruit = (Recruit) getIntent().getSerializableExtra("recruit");
        initData();
        initView();
        zhaopinEditHttp = new ZhaopinEditHttp(this,this);
    }

    private void initData() {
        recruitmentId = currentRecruit.getRecruitmentId();
        recruitmentTitle = currentRecruit.getRecruitmentTitle();
        recruitmentSalary = currentRecruit.getRecruitmentSalary();
        recruitmentCity = currentRecruit.getRecruitmentCity();
        recruitmentDegree = currentRecruit.getRecruitmentDegree();
        recruitmentNumber = currentRecruit.getRecruitmentNumber();
        recruitmentDetail = currentRecruit.getRecruitmentDetail();
        recruitmentLocaltion = currentRecruit.getRecruitmentLocaltion();
        userPhoto = currentRecruit.getUserPhoto();
        userName = currentRecruit.getUserName();
        userPhone = currentRecruit.getUserPhone();
        publishDate = currentRecruit.getPublishDate();
        recruitmentUser = currentRecruit.getRecruitmentUser();
        recruitmentType = currentRecruit.getRecruitmentType();
        salaryType = currentRecruit.getSalaryType();
        companyName = currentRecruit.getCompanyName();
        contactUsername = currentRecruit.getContactUsername();
        contactPhone = currentRecruit.getContactPhone();
    }

    private void initView() {
        tvRecruitmentTitle = (TextView) findViewById(R.id.job_title_my_zhaopin_detail);
        tvRecruitmentSalary = (TextView) findViewById(R.id.job_salary_my_zhaopin_detail);
        tvRecruitmentCity = (TextView) findViewById(R.id.job_city_my_zhaopin_detail);
        tvRecruitmentDegree = (TextView) findViewById(R.id.job_degree_my_zhaopin_detail);
        tvRecruitmentNumber = (TextView) findViewById(R.id.job_number_my_zhaopin_detail);
        tvRecruitmentDetail = (TextView) findViewById(R.id.job_describe_my_zhaopin_detail);
        tvLocaltionProvince = (TextView) findViewById(R.id.job_location_province_my_zhaopin_detail);
        tvLocaltionCity = (TextView) findViewById(R.id.job_location_city_my_zhaopin_detail);
        tvLocaltionCounty = (TextView) findViewById(R.id.job_location_county_my_zhaopin_detail);
        ivPublisherUserPhoto = (CircleImageView) findViewById(R.id.job_publisher_touxiang_my_zhaopin_detail);
        tvPublisherUserName = (TextView) findViewById(R.id.job_publisher_name_my_zhaopin_detail);
        tvPublisherUserPhone = (TextView) findViewById(R.id.job_publisher_phonenumber_my_zhaopin_detail);
        tvPublishDate = (TextView) findViewById(R.id.job_publish_date_my_zhaopin_detail);
        btnEdit = (Button) findViewById(R.id.btn_edit_my_zhaopin_detail);
        btnDelete = (Button) findViewById(R.id.btn_delete_my_zhaopin_detail);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        tvRecruitmentTitle.setText(recruitmentTitle);
        // For example, a salary of 5000 with salaryType 2 shows "5000/月". Types other than 1, 2 or
        // -2 leave the view unchanged.
        if (salaryType == 1){
            tvRecruitmentSalary.setText(recruitmentSalary+"/天");
        }else if (salaryType == 2){
            tvRecruitmentSalary.setText(recruitmentSalary+"/月");
        }else if (salaryType == -2){
            tvRecruitmentSalary.setText("薪资面议");
        }
        // The "不限" value gets the "学历" prefix so the line names what is unrestricted; any other
        // degree is shown as stored.
        if (recruitmentDegree.equals("不限"))
            tvRecruitmentDegree.setText("学历"+recruitmentDegree);
        else
            tvRecruitmentDegree.setText(recruitmentDegree);
        tvRecruitmentNumber.setText(recruitmentNumber+"人");
        tvRecruitmentDetail.setText(recruitmentDetail);
        tvLocaltionCounty.setText(recruitmentLocaltion);
        // Picasso loads the publisher photo from userPhoto in the background and sets it on the
        // circular view when done.
        Picasso.with(MyZhaopinDetailActivity.this).load(userPhoto).into(ivPublisherUserPhoto);
        tvPublisherUserName.setText(userName);
        tvPublisherUserPhone.setText(userPhone);
        // publishDate is the posting's long timestamp, formatted by DateUtil.
        tvPublishDate.setText(DateUtil.getDateToString(publishDate));

    }

    @Override
    public void onRequestSuccess(int requestType) {
        super.onRequestSuccess(requestType);
        // Only request type 1, the delete reply, is handled here. The progress started in the
        // confirm handler is hidden before the code is checked.
        if (requestType == 1){
            hideProgress();
            // The literal comes first, so a null code takes the failure branch and shows the
            // server's message.
            if ("200".equals(zhaopinEditHttp.getRetCode())){
                UiUtil.showLongToast(MyZhaopinDetailActivity.this,"删除成功");
                finish();
            }else{
                UiUtil.showLongToast(MyZhaopinDetailActivity.this,zhaopinEditHttp.getRetMsg());
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("职位详情");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the edit launch in onClick, so a successful edit closes this
        // detail screen.
        if (resultCode == RESULT_OK && requestCode ==0){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnEdit) {
            // The int type id is made a String to find its category, and the edit screen receives
            // the category name, not the id.
            String categoryName = Data.getInstance().getWorkerCategoryNewByIdNew(recruitmentType + "").getCategoryNameNew();
            Intent intent = new Intent(MyZhaopinDetailActivity.this,EditZhaopinPublishActivity.class);
            intent.putExtra("recruitmentId",recruitmentId);
            intent.putExtra("recruitmentTitle",recruitmentTitle);
            intent.putExtra("recruitmentNumber",recruitmentNumber);
            intent.putExtra("recruitmentSalary",recruitmentSalary);
            intent.putExtra("recruitmentLocaltion",recruitmentLocaltion);
            intent.putExtra("recruitmentDetail",recruitmentDetail);
            intent.putExtra("categoryName",categoryName);
            intent.putExtra("recruitmentDegree",recruitmentDegree);
            intent.putExtra("salaryType",salaryType);
            intent.putExtra("companyName",companyName);
            intent.putExtra("contactPerson",contactUsername);
            intent.putExtra("contactPhone",contactPhone);
            startActivityForResult(intent,0);
        }
        // A separate if rather than else-if; at most one branch matches, because the view is one
        // button or the other.
        if (v == btnDelete){
            AlertDialog alertDialog1 = new AlertDialog.Builder(MyZhaopinDetailActivity.this).create();
            alertDialog1.setTitle("提示");
            alertDialog1.setMessage("您确定要删除该招聘信息?");
            alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE,"确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete request carries the whole posting, not just its id, with
                            // the numeric fields turned into strings. The call returns before the
                            // reply, which arrives in onRequestSuccess as type 1.
                            zhaopinEditHttp.deleteZhaopin(recruitmentId, recruitmentTitle, currentRecruit.getRecruitmentCity(), recruitmentType+"", recruitmentDegree, recruitmentNumber+"", recruitmentDetail, recruitmentLocaltion, recruitmentSalary+"", salaryType+"", companyName, contactUsername, contactPhone);
                            showProgress("正在删除");
                            dialog.dismiss();
                        }
                    });
            alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE,"取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog1.show();
        }
    }
}
