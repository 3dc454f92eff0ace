/*
 * Shared base for screens, providing a title bar, one reusable progress dialog, default handling
 * of network callbacks and a hook for unread chat messages. Between onResume and onStop a chat
 * message listener stays registered. On each batch of incoming messages it calls
 * checkUnreadMsgCount on the UI thread, where subclasses can refresh their badges. The INetResult
 * failure callbacks each hide the progress dialog and show a long toast; success does nothing by
 * default.
 */
package com.pelsatra.laoshifu.base;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.tuoyan.asynchttp.interf.INetResult;

/**
 * 所有界面的基类: 公共标题栏、进度框、网络回调、未读消息
 */
public class BaseActivity extends RxAppCompatActivity implements INetResult {

    /**
     * Created on the first showProgress and reused afterwards; it stays null until then, which
     * hideProgress checks.
     */
    private ProgressDialog progressDialog;

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The callback may run on a background thread; runOnUiThread moves the check onto the
            // UI thread, where subclasses can touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkUnreadMsgCount();
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop so message callbacks stop reaching this screen; onResume
        // adds the listener again.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }

    /**
     * 收到新消息时检查未读消息,由子类更新提示
     */
    protected void checkUnreadMsgCount() {
    }

    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    /**
     * 设置标题,标题栏的返回键结束界面
     */
    public void setHeaderTitle(String title) {
        // Layouts without head_title or head_leftBtn are accepted; each missing view is skipped.
        TextView tvTitle = (TextView) findViewById(R.id.head_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.head_leftBtn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setHeaderRightText(String text, View.OnClickListener listener) {
        TextView tvRight = (TextView) findViewById(R.id.head_rightText);
        if (tvRight != null) {
            tvRight.setText(text);
            // The right-hand text only becomes visible when it is set through this method.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(listener);
        }
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(String msg) {
        // A finishing activity cannot reliably show a dialog, so the call is ignored then.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touches outside do not dismiss it; hideProgress or the back key still can.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is reset on every call, so a reused dialog shows the latest text.
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(int requestCode) {
    }

    @Override
    public void onRequestError(int requestCode, String errorCode, String errorInfo) {
        hideProgress();
        UiUtil.showLongToast(this, errorInfo);
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        hideProgress();
        // Only the error number is shown, for example 请求失败(500); errorMessage is not displayed.
        UiUtil.showLongToast(this, "请求失败(" + errorNo + ")");
    }

    @Override
    public void onNoConnect() {
        hideProgress();
        UiUtil.showLongToast(this, "网络连接失败，请检查网络");
    }
}
