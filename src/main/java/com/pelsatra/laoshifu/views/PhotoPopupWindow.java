/*
 * A focusable, full-width popup that listens to three option views in a given layout. Each tap
 * first closes the popup, then camera or gallery is reported to the listener, while cancel only
 * closes it.
 */
package com.pelsatra.laoshifu.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelsatra.laoshifu.R;

/**
 * 底部弹出的选图窗口: 拍照、从相册选择、取消
 */
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface SelectPhotoListener {
        void onGallery(View v);

        void onCamera(View v);
    }

    private SelectPhotoListener listener;

    /**
     * contentView must contain views with the ids tvCamera, tvGallery and tvCancel; otherwise
     * findViewById returns null and setting a listener throws NullPointerException.
     */
    public PhotoPopupWindow(Context context, LinearLayout contentView) {
        super(context);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events and back can close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        contentView.findViewById(R.id.tvCamera).setOnClickListener(this);
        contentView.findViewById(R.id.tvGallery).setOnClickListener(this);
        contentView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public void setOnSelectPhotoListener(SelectPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener check, so the popup closes even when no listener is set or
        // cancel was tapped.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tvCamera) {
            listener.onCamera(v);
        } else if (v.getId() == R.id.tvGallery) {
            listener.onGallery(v);
        }
    }
}
