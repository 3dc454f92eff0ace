/*
 * Builds the "mine" tab: a header with avatar, name, sex, age, location, a credit badge and a
 * real-name tag, plus a set of menu rows. initView binds every view once the layout is inflated
 * and routes all their clicks to onClick. That method opens the matching screen, most of them only
 * after LoginUtil.checkLogin passes. onResume redraws the header from the user in AppHolder each
 * time the tab returns, switching between the logged-in and logged-out layouts. It also tints the
 * credit badge by score through calculateColor and shows or hides the unread-message dot.
 */
package com.pelsatra.laoshifu.fragment;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.activity.AuthActivity;
import com.pelsatra.laoshifu.activity.ConversationListActivity;
import com.pelsatra.laoshifu.activity.CustomServiceActivity;
import com.pelsatra.laoshifu.activity.MyAccountActivityNew;
import com.pelsatra.laoshifu.activity.MyCreditActivity;
import com.pelsatra.laoshifu.activity.MyQiuzhiActivity;
import com.pelsatra.laoshifu.activity.MyZhaopinActivity;
import com.pelsatra.laoshifu.activity.OrderFormActivity;
import com.pelsatra.laoshifu.activity.PersonalInfoActivity;
import com.pelsatra.laoshifu.activity.ShareActivity;
import com.pelsatra.laoshifu.activity.UpdateUserSkillActivity;
import com.pelsatra.laoshifu.activity.UserSettingActivity;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.base.BaseFragment;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.views.RoundIndicatorView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlAccount, rlSet, rlMessage, rlKefu, rlComplaint,
            rlShare, rlOrder, rlSkill, rlZhaopin, rlQiuzhi;
    private CircleImageView mHeader;
    private ImageView redDot;
    private TextView tvName, tvSex, tvAge, tvLocation, clickLogin, tvHeadRight, tvCredit;
    private TextView tvRealNameTag;

    /**
     * Cached from the last onResume: the user's score and the badge color derived from it.
     */
    private int userScore, creditColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usercenter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Maps a score onto a two-leg color ramp. The maximum comes from a fresh RoundIndicatorView,
     * and half of it (integer division) splits the range. Scores up to half blend from red to
     * yellow, and higher scores blend from yellow to green. For example, with a maximum of 100 the
     * half is 50. A score of 25 gives a fraction of 25/50 = 0.5, midway from red to yellow. A
     * score of 75 gives (75-50)/50 = 0.5, midway from yellow to green.
     */
    private int calculateColor(int number) {
        int max = new RoundIndicatorView(getContext()).getMaxNum();
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int color;
        int halfX = max / 2;
        int redClr = 0xFFFF6347;
        int yellowClr = 0xFFFF8C00;
        int greenClr = 0xFF00CED1;
        if (number <= halfX) {
            color = (int) evaluator.evaluate((float) number / (float) halfX, redClr, yellowClr);
        } else {
            color = (int) evaluator.evaluate(((float) number - (float) halfX) / (float) halfX, yellowClr, greenClr);
        }
        return color;
    }

    /**
     * Must run after inflation, since every later method uses these fields; all clickable views
     * share this fragment as their one listener.
     */
    private void initView(View view) {
        rlAccount = (RelativeLayout) view.findViewById(R.id.RL_account_mine);
        rlOrder = (RelativeLayout) view.findViewById(R.id.RL_order_mine);
        rlMessage = (RelativeLayout) view.findViewById(R.id.RL_message_mine);
        rlKefu = (RelativeLayout) view.findViewById(R.id.RL_customservice_mine);
        rlSet = (RelativeLayout) view.findViewById(R.id.RL_set_mine);
        rlShare = (RelativeLayout) view.findViewById(R.id.RL_share_mine);
        rlComplaint = (RelativeLayout) view.findViewById(R.id.RL_complaint_mine);
        rlSkill = (RelativeLayout) view.findViewById(R.id.RL_perskill_mine);
        rlZhaopin = (RelativeLayout) view.findViewById(R.id.RL_zhaopin_mine);
        rlQiuzhi = (RelativeLayout) view.findViewById(R.id.RL_qiuzhi_mine);
        mHeader = (CircleImageView) view.findViewById(R.id.civ_heard_mine);
        redDot = (ImageView) view.findViewById(R.id.redDot_mine);
        tvName = (TextView) view.findViewById(R.id.tvName_mine);
        tvSex = (TextView) view.findViewById(R.id.tvSex_mine);
        tvAge = (TextView) view.findViewById(R.id.tvAge_mine);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation_mine);
        clickLogin = (TextView) view.findViewById(R.id.clickLogin);
        tvHeadRight = (TextView) view.findViewById(R.id.head_rightText);
        tvCredit = (TextView) view.findViewById(R.id.tvCredit_mine);
        tvRealNameTag = (TextView) view.findViewById(R.id.tag_real_name_fragment_usercenter);

        rlAccount.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        rlKefu.setOnClickListener(this);
        rlSet.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlComplaint.setOnClickListener(this);
        rlSkill.setOnClickListener(this);
        rlZhaopin.setOnClickListener(this);
        rlQiuzhi.setOnClickListener(this);
        tvHeadRight.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
        tvRealNameTag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are not chained with else, but each view is distinct, so at most one branch
        // matches. The real-name tag skips the login check because onResume only makes it visible
        // when logged in.
        if (v == tvRealNameTag) {
            Intent intent = new Intent(getContext(), AuthActivity.class);
            startActivity(intent);
        }
        if (v == rlAccount) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyAccountActivityNew.class);
                getActivity().startActivity(intent);
            }
        }
        if (v == rlOrder) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), OrderFormActivity.class);
                getActivity().startActivity(intent);
            }
        }
        if (v == rlMessage) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), ConversationListActivity.class);
                getActivity().startActivity(intent);
            }
        }
        if (v == rlKefu) {
            Intent intent = new Intent(getActivity(), CustomServiceActivity.class);
            getActivity().startActivity(intent);
        }
        if (v == rlSet) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), UserSettingActivity.class);
                getActivity().startActivity(intent);
            }
        }
        if (v == rlShare) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                getActivity().startActivity(intent);
            }
        }
        // The complaint row runs the login check only and opens no screen.
        if (v == rlComplaint) {
            LoginUtil.checkLogin(getActivity());
        }
        if (v == rlSkill) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), UpdateUserSkillActivity.class);
                startActivity(intent);
            }
        }
        if (v == rlQiuzhi){
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyQiuzhiActivity.class);
                startActivity(intent);
            }
        }
        if (v == rlZhaopin){
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyZhaopinActivity.class);
                startActivity(intent);
            }
        }
        if (v == tvHeadRight) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                getActivity().startActivity(intent);
            }
        }
        if (v == tvCredit) {
            if (LoginUtil.checkLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyCreditActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
    }

    /**
     * Casts the host to BaseActivity, so the fragment must live in one. The dot shows only when
     * logged in and the total unread count is above zero. Otherwise it is hidden with GONE.
     */
    public void checkUnreadMsg() {
        if (LoginUtil.checkLogin() && ((BaseActivity) getActivity()).getUnreadMsgCountTotal() > 0)
            redDot.setVisibility(View.VISIBLE);
        else redDot.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole header is rebuilt on each resume, so it follows logins, logouts and profile
        // changes made on other screens.
        checkUnreadMsg();
        if (LoginUtil.checkLogin()) {
            userScore = AppHolder.getInstance().getUser().getUserScoreInt();
            // The score is both shown in the badge text and turned into its background color.
            creditColor = calculateColor(userScore);
            tvCredit.setText("诚信值 " + userScore);
            tvCredit.setBackgroundColor(creditColor);
            tvRealNameTag.setVisibility(View.VISIBLE);

            // An auth flag of "0" shows the unverified label on gray; any other value shows the
            // verified label on blue.
            if (AppHolder.getInstance().getUser().getAuth_flag().equals("0")) {
                tvRealNameTag.setText("未认证");
                tvRealNameTag.setTextColor(getResources().getColor(R.color.white));
                tvRealNameTag.setBackgroundColor(getResources().getColor(R.color.real_name_gray));
            } else {
                tvRealNameTag.setText("已认证");
                tvRealNameTag.setTextColor(getResources().getColor(R.color.white));
                tvRealNameTag.setBackgroundColor(getResources().getColor(R.color.real_name_blue));
            }
            // The photo is loaded only when a URL is set; otherwise the avatar keeps whatever
            // image it already shows.
            if (!TextUtils.isEmpty(AppHolder.getInstance().getUser().getUserPhoto())) {
                Picasso.with(getContext())
                        .load(AppHolder.getInstance().getUser().getUserPhoto())
                        .placeholder(R.drawable.touxiang)
                        .into(mHeader);
            }
                tvName.setVisibility(View.VISIBLE);
                tvSex.setVisibility(View.VISIBLE);
                tvAge.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);
                tvCredit.setVisibility(View.VISIBLE);
                clickLogin.setVisibility(View.GONE);
                tvName.setText(AppHolder.getInstance().getUser().getUserName());
                // A sex value of "0" picks the first label and every other value the second.
                if (AppHolder.getInstance().getUser().getUserSex().equals("0")) {
                    tvSex.setText("男");
                } else {
                    tvSex.setText("女");
                }
                tvAge.setText(AppHolder.getInstance().getUser().getUserAge());
                tvLocation.setText(AppHolder.getInstance().getUser().getUserLocation());

            // A new header listener is set on each resume, opening the profile screen when logged
            // in; the branch below swaps in a login redirect instead.
            mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            // Logged-out layout: the profile fields and tags are hidden, the default avatar is
            // restored, and both the avatar and the login prompt lead to the login screen.
            tvRealNameTag.setVisibility(View.GONE);
            mHeader.setImageResource(R.drawable.touxiang);
            tvName.setVisibility(View.GONE);
            tvSex.setVisibility(View.GONE);
            tvAge.setVisibility(View.GONE);
            tvCredit.setVisibility(View.GONE);
            tvLocation.setVisibility(View.GONE);
            mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.intentToLogin(getActivity());
                }
            });
            clickLogin.setVisibility(View.VISIBLE);
            clickLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.intentToLogin(getActivity());
                }
            });
        }
    }
}
