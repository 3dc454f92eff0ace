/*
 * Shows the image whose URL arrives in the "image_url" extra in a zoomable PhotoView. A progress
 * indicator covers the load and is hidden by either Picasso callback; an empty or missing URL
 * hides it at once and shows the failure toast.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 放大图片页面
 */
public class PhotoViewActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        String imageUrl = getIntent().getStringExtra("image_url");
        PhotoView iv_photo = (PhotoView) findViewById(R.id.iv_photo);
        final PhotoViewAttacher attacher = new PhotoViewAttacher(iv_photo);
        showProgress("正在加载图片");
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(imageUrl).into(iv_photo, new Callback() {
                @Override public void onSuccess() {
                    hideProgress();
                    // The attacher is updated after the image arrives so pinch zoom works from the
                    // loaded picture's size rather than the empty view's.
                    attacher.update();
                }

                @Override public void onError() {
                    hideProgress();
                    UiUtil.showLongToast(PhotoViewActivity.this, "图片加载失败");
                }
            });
        } else {
            hideProgress();
            UiUtil.showLongToast(this, "图片加载失败");
        }
    }
}
