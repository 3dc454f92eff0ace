/*
 * Shows the user's credit score on a round gauge, and below it the privileges or penalties that go
 * with the user's score band. The score and the real-name flag come from the user held by
 * AppHolder and are read once during onCreate, so the screen does not change until it is created
 * again. The band picks one of six pairs of parallel title and icon arrays, which PrivilegeAdapter
 * turns into PrivilegeItem cells for the grid. Taps on the gauge and on the real-name row open the
 * rule, score-rule or auth screens.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.PrivilegeItem;
import com.pelsatra.laoshifu.views.NoScrollGridView;
import com.pelsatra.laoshifu.views.RoundIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的信用值界面
 */

public class MyCreditActivity extends BaseActivity implements View.OnClickListener {
    private RoundIndicatorView mIndicatorView;
    private NoScrollGridView mGridView;
    private TextView tvMorePrivilege;
    private RelativeLayout rlRealName;
    private RelativeLayout rlAssess;
    private TextView tvCertifiedTag;

    //信用值低于100
    private String[] titles1 = {"帐户封禁"};
    /**
     * Each titlesN array is paired by index with imagesN, so entry i's text and icon must stay at
     * the same position; the adapter reads titles by the images index.
     */
    private int[] images1 = {R.drawable.my_privilege_zhanghufengjin};

    //信用值100-199
    private String[] titles2 = {"延迟推送订单", "延迟发布订单（雇主）", "取消次数限制2单（雇员）", "2倍劳师币券消耗"};
    private int[] images2 = {R.drawable.my_privilege_yanchituisong, R.drawable.my_privilege_yanchifadan,
            R.drawable.my_privilege_quxiaocishuxianzhi, R.drawable.my_privilege_twobeiquan};

    //信用值200-299
    private String[] titles3 = {"延迟推送订单", "延迟发布订单（雇主）", "取消次数限制2单（雇员）"};
    private int[] images3 = {R.drawable.my_privilege_yanchituisong, R.drawable.my_privilege_yanchifadan,
            R.drawable.my_privilege_quxiaocishuxianzhi};

    //信用值300-499
    private String[] titles4 = {"优先推送极速匹配", "取消次数限制2单（雇员）"};
    private int[] images4 = {R.drawable.my_privilege_pipei, R.drawable.my_privilege_quxiaocishuxianzhi};

    //信用值500-799
    private String[] titles5 = {"优先推送极速匹配"};
    private int[] images5 = {R.drawable.my_privilege_pipei};

    //信用值800及以上
    private String[] titles6 = {"优先推送极速匹配", "产品优先体验"};
    private int[] images6 = {R.drawable.my_privilege_pipei, R.drawable.my_privilege_youxiantiyan};

    //全部权限
    private String[] titles = {"优先推送极速匹配", "产品优先体验", "延迟推送订单",
            "延迟发布订单（雇主）", "取消次数限制2单（雇员）", "帐户封禁", "2倍劳师币券消耗"};
    private int[] images = {R.drawable.my_privilege_pipei, R.drawable.my_privilege_youxiantiyan,
            R.drawable.my_privilege_yanchituisong, R.drawable.my_privilege_yanchifadan,
            R.drawable.my_privilege_quxiaocishuxianzhi, R.drawable.my_privilege_zhanghufengjin,
            R.drawable.my_privilege_twobeiquan};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        mIndicatorView = new RoundIndicatorView(this);
        initView();
        //判断实名认证
        if (AppHolder.getInstance().getUser().getAuth_flag().equals("0")) {
            // An auth flag of "0" hides the certified tag; any other value shows it.
            tvCertifiedTag.setVisibility(View.GONE);
        } else {
            tvCertifiedTag.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mIndicatorView = (RoundIndicatorView) findViewById(R.id.round_indicator_view);
        mGridView = (NoScrollGridView) findViewById(R.id.gridView_my_credit);
        tvMorePrivilege = (TextView) findViewById(R.id.more_my_credit);
        rlRealName = (RelativeLayout) findViewById(R.id.rl_real_name_registration_my_credit);
        rlAssess = (RelativeLayout) findViewById(R.id.rl_assess_task_my_credit);
        rlRealName.setOnClickListener(this);
        tvCertifiedTag = (TextView) findViewById(R.id.tv_certified_my_credit);
        // Score bands are half-open: under 100, 100-199, 200-299, 300-499, 500-799, and 800 or
        // more. For example, 250 fails the <100 and <200 checks, passes <300 and gets the
        // three-item titles3 set. Exactly 800 falls through to the else branch and gets titles6.
        int userScoreInt = AppHolder.getInstance().getUser().getUserScoreInt();

        //根据用户等级显示对应等级的权限
        PrivilegeAdapter adapter;
        if (userScoreInt < 100) {
            adapter = new PrivilegeAdapter(this, titles1, images1);
        } else if (userScoreInt < 200) {
            adapter = new PrivilegeAdapter(this, titles2, images2);
        } else if (userScoreInt < 300) {
            adapter = new PrivilegeAdapter(this, titles3, images3);
        } else if (userScoreInt < 500) {
            adapter = new PrivilegeAdapter(this, titles4, images4);
        } else if (userScoreInt < 800) {
            adapter = new PrivilegeAdapter(this, titles5, images5);
        } else {
            adapter = new PrivilegeAdapter(this, titles6, images6);
        }
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Formats today's date as zero-padded year, month and day separated by dots, for the
        // gauge's date label.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String currentDate = format.format(new Date(System.currentTimeMillis()));
        mIndicatorView.setCurrentDate(currentDate);
        // Animates the gauge to the same score that chose the privilege band.
        mIndicatorView.setCurrentNumAnim(AppHolder.getInstance().getUser().getUserScoreInt());
        // A left tap on the gauge opens the rule declaration screen, and a right tap opens the
        // score rules screen.
        mIndicatorView.setOnViewClickListener(new RoundIndicatorView.ViewClickListener() {
            @Override
            public void onLeftCliched() {
                Intent intent = new Intent(MyCreditActivity.this, RuleDeclarationActivity.class);
                startActivity(intent);
            }

            @Override
            public void onRightCliched() {
                Intent intent = new Intent(MyCreditActivity.this, ScoreRulesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after onCreate has set the layout.
        setHeaderTitle("信用值");
    }

    @Override
    public void onClick(View v) {
        if (v == tvMorePrivilege) {

        }
        // The real-name row opens the auth screen.
        if (v == rlRealName) {
            startActivity(new Intent(this, AuthActivity.class));
        }
        if (v == rlAssess) {

        }
    }

    /**
     * 权限 适配器
     */
    class PrivilegeAdapter extends BaseAdapter {

        /**
         * Built once from one band's arrays; getCount reports its size and getView shows each
         * entry.
         */
        private List<PrivilegeItem> privilegeItems = new ArrayList<>();
        private LayoutInflater inflater;

        public PrivilegeAdapter(Context context, String[] titles, int[] images) {
            inflater = LayoutInflater.from(context);
            // Loops over images.length, so titles must have at least as many entries, or titles[i]
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < images.length; i++) {
                PrivilegeItem privilegeItem = new PrivilegeItem(titles[i], images[i]);
                privilegeItems.add(privilegeItem);
            }
        }

        @Override
        public int getCount() {
            return privilegeItems == null ? 0 : privilegeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return privilegeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New cells are inflated once and cache their title and icon views in a ViewHolder
            // tag. Recycled cells reuse that tag, so only the text and image are set again for
            // each position.
            if (convertView == null) {
                // Inflated with a null parent, so the layout params on the item layout's root are
                // not applied from the grid.
                convertView = inflater.inflate(R.layout.privilege_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title_privilege_item);
                holder.image = (ImageView) convertView.findViewById(R.id.image_privilege_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(privilegeItems.get(position).getTitle());
            holder.image.setImageResource(privilegeItems.get(position).getImageId());
            return convertView;
        }
    }

    /**
     * Holds the two child views of one privilege cell, so getView skips findViewById on recycled
     * cells.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
    }
}
