/*
 * Shows one job posting from the launching Intent and lets the viewer call or message the person
 * who published it. onCreate reads the Recruit extra. initData copies its values into fields, and
 * initView binds those fields to the layout's views and wires up the two contact icons. onClick
 * later reads the stored phone number and publisher id, so initData must run before initView and
 * before any click. The header title is set through BaseActivity on every onStart.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Recruit;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.pelsatra.laoshifu.utils.DeviceUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 招聘职位详情页
 */
public class ZhaopinDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the Recruit received under the "recruit" extra. initData dereferences it without a
     * check, so it must be non-null.
     */
    private Recruit currentRecruit;

    private  String recruitmentId;
    private  String recruitmentUser;
    private  String recruitmentTitle;
    private  double recruitmentSalary;
    private  int salaryType;
    private  String recruitmentCity;
    private  String recruitmentDegree;
    private  int recruitmentNumber;
    private  String recruitmentDetail;
    private  String recruitmentLocaltion;
    private  String recruitmentState;
    private  int recruitmentType;

    private  String userPhoto;
    private String userName;
    private String userPhone;
    /**
     * Holds the publish time as a long, which DateUtil formats for display.
     */
    private long publishDate;

    private TextView tvRecruitmentTitle;
    private TextView tvRecruitmentSalary;
    private TextView tvRecruitmentCity;
    private TextView tvRecruitmentDegree;
    private TextView tvRecruitmentNumber;
    private TextView tvRecruitmentDetail;
    private TextView tvLocaltionProvince;
    private TextView tvLocaltionCity;
    private TextView tvLocaltionCounty;
    private CircleImageView ivPublisherUserPhoto;
    private TextView tvPublisherUserName;
    private TextView tvPublisherUserPhone;
    private TextView tvPublishDate;
    private ImageView ivPhoneCall;
    private ImageView ivMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views with findViewById.
        setContentView(R.layout.activity_zhaopin_detail);

        // The launching screen must put a serializable Recruit under the "recruit" key. If that
        // extra is missing, null is stored here.
        currentRecruit = (Recruit) getIntent().getSerializableExtra("recruit");

        // initData fills the fields that initView and onClick read, so it has to run first.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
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
        salaryType = currentRecruit.getSalaryType();
    }

    private void initView() {
        tvRecruitmentTitle = (TextView) findViewById(R.id.job_title_zhaopin_detail);
        tvRecruitmentSalary = (TextView) findViewById(R.id.job_salary_zhaopin_detail);
        tvRecruitmentCity = (TextView) findViewById(R.id.job_city_zhaopin_detail);
        tvRecruitmentDegree = (TextView) findViewById(R.id.job_degree_zhaopin_detail);
        tvRecruitmentNumber = (TextView) findViewById(R.id.job_number_zhaopin_detail);
        tvRecruitmentDetail = (TextView) findViewById(R.id.job_describe_zhaopin_detail);

        tvLocaltionProvince = (TextView) findViewById(R.id.job_location_province_zhaopin_detail);
        tvLocaltionCity = (TextView) findViewById(R.id.job_location_city_zhaopin_detail);
        tvLocaltionCounty = (TextView) findViewById(R.id.job_location_county_zhaopin_detail);
        ivPublisherUserPhoto
                = (CircleImageView) findViewById(R.id.job_publisher_touxiang_zhaopin_detail);
        tvPublisherUserName = (TextView) findViewById(R.id.job_publisher_name_zhaopin_detail);
        tvPublisherUserPhone = (TextView) findViewById(R.id.job_publisher_phonenumber_zhaopin_detail);
        tvPublishDate = (TextView) findViewById(R.id.job_publish_date_zhaopin_detail);
        ivPhoneCall = (ImageView) findViewById(R.id.job_contact_phone_zhaopin_detail);
        ivMessage = (ImageView) findViewById(R.id.job_contact_message_zhaopin_detail);

        ivPhoneCall.setOnClickListener(this);
        ivMessage.setOnClickListener(this);

        tvRecruitmentTitle.setText(recruitmentTitle);

        // salaryType picks what the salary view shows: 1 adds a per-day suffix, 2 adds a per-month
        // suffix, and -2 shows negotiable-salary text instead of a number. Any other value leaves
        // the text from the layout. Because the double is concatenated, 3000 shows as "3000.0/月".
        if (salaryType == 1) {
            tvRecruitmentSalary.setText(recruitmentSalary + "/天");
        } else if (salaryType == 2) {
            tvRecruitmentSalary.setText(recruitmentSalary + "/月");
        } else if (salaryType == -2) {
            tvRecruitmentSalary.setText("薪资面议");
        }

        // When the degree is "不限", "学历" is put in front so the label reads "学历不限". Other degrees
        // show unchanged. equals is called on recruitmentDegree, so it must be non-null.
        if (recruitmentDegree.equals("不限")) {
            tvRecruitmentDegree.setText("学历" + recruitmentDegree);
        } else {
            tvRecruitmentDegree.setText(recruitmentDegree);
        }
        tvRecruitmentNumber.setText(recruitmentNumber + "人");
        tvRecruitmentDetail.setText(recruitmentDetail);
        // The whole location string goes into the county view only.
        tvLocaltionCounty.setText(recruitmentLocaltion);
        // Picasso loads the photo URL asynchronously into the circular image view.
        Picasso.with(this).load(userPhoto).into(ivPublisherUserPhoto);
        tvPublisherUserName.setText(userName);
        tvPublisherUserPhone.setText(userPhone);
        tvPublishDate.setText(DateUtil.getDateToString(publishDate));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, after BaseActivity.onStart.
        setHeaderTitle("职位详情");
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity against the two fields assigned in initView.
        if (v == ivPhoneCall) {
            // Dials the same publisher phone number that is shown on screen, through DeviceUtil.
            DeviceUtil.dial(this, userPhone);
        }
        if (v == ivMessage) {
            // Opens the chat screen with the publisher, passing recruitmentUser as "userId" and a
            // fixed "聊天" title.
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", recruitmentUser);
            intent.putExtra("title", "聊天");
            startActivity(intent);
        }
    }
}
