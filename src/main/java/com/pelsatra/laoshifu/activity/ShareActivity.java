/*
 * Shows the current user's share code and four share buttons. Each button sends the same text,
 * title and target URL from Defaultcontent, plus a logo image, to a different platform through the
 * Umeng ShareAction API. initMedia builds that UMImage once in onCreate, and every share reuses
 * it. Share results come back to shareListener, which shows a toast on success and on error.
 * onActivityResult passes every result on to UMShareAPI.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.utils.Defaultcontent;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout shareToQQ,shareToWEIXIN,shareToQZone,shareToWEIXINCircle;

    private TextView shareCode;

    private UMImage imagelocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only takes effect when the window has
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the flag is added first; both exist only from
        // Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.header_bg));
        }
        setContentView(R.layout.activity_share);
        initView();
        initMedia();
    }

    private void initView() {
        shareToQQ = (LinearLayout)findViewById(R.id.ll_share_to_QQ);
        shareToWEIXIN = (LinearLayout)findViewById(R.id.ll_share_to_WEIXIN);
        shareToQZone = (LinearLayout)findViewById(R.id.ll_share_to_QZone);
        shareToWEIXINCircle = (LinearLayout)findViewById(R.id.ll_share_to_WEIXINCircle);

        shareCode = (TextView) findViewById(R.id.tv_invite_code);
        // Reads the code from the user held by AppHolder, so a user must be set before this screen
        // opens.
        shareCode.setText(AppHolder.getInstance().getUser().getUserShareCode());

        shareToQQ.setOnClickListener(this);
        shareToWEIXIN.setOnClickListener(this);
        shareToQZone.setOnClickListener(this);
        shareToWEIXINCircle.setOnClickListener(this);

    }

    /**
     * The four branches differ only in the target platform; since v is one view, at most one of
     * them runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v == shareToQQ){
            new ShareAction(this)
                    .withText(Defaultcontent.text)
                    .withMedia( imagelocal)
                    .withTargetUrl(Defaultcontent.url())
                    .withTitle(Defaultcontent.title)
                    .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
        }
        if (v == shareToWEIXIN){
            new ShareAction(this).withText(Defaultcontent.text)
                    .withMedia(imagelocal)
                    .withTargetUrl(Defaultcontent.url())
                    .withTitle(Defaultcontent.title)
                    .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
        }
        if (v == shareToQZone){
            new ShareAction(this)
                    .withText(Defaultcontent.text)
                    .withMedia(imagelocal)
                    .withTargetUrl(Defaultcontent.url())
                    .withTitle(Defaultcontent.title)
                    .setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
        }
        if (v == shareToWEIXINCircle){
            new ShareAction(this)
                    .withText(Defaultcontent.text)
                    .withMedia(imagelocal)
                    .withTargetUrl(Defaultcontent.url())
                    .withTitle(Defaultcontent.title)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
        }
    }

    /**
     * Success and error show toasts, the error one adding the exception message; a cancel does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
           UiUtil.showLongToast(ShareActivity.this,"分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            UiUtil.showLongToast(ShareActivity.this,"分享失败,请确保您的社交软件账号没有问题或者没有在别的手机上登录。"+t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Builds the logo image and a thumbnail from the same drawable; initView does not use it, so
     * it can be set after initView.
     */
    private void initMedia() {
        imagelocal = new UMImage(this, R.drawable.logo);
        imagelocal.setThumb(new UMImage(this, R.drawable.logo));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("分享");
    }

    /**
     * Forwards every result to UMShareAPI after the base handling, with the same request code,
     * result code and data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
