/*
 * Fragment counterpart of BaseActivity. Progress calls go to the hosting activity, which must be a
 * BaseActivity, and the same default failure handling hides the dialog and shows a long toast.
 */
package com.pelsatra.laoshifu.base;

import android.support.v4.app.Fragment;

import com.pelsatra.laoshifu.utils.UiUtil;
import com.tuoyan.asynchttp.interf.INetResult;

/**
 * 所有Fragment的基类: 进度框由所在的BaseActivity显示
 */
public class BaseFragment extends Fragment implements INetResult {

    /**
     * Requires an attached fragment inside a BaseActivity; a null activity or any other activity
     * type throws here.
     */
    public void showProgress() {
        ((BaseActivity) getActivity()).showProgress();
    }

    public void showProgress(String msg) {
        ((BaseActivity) getActivity()).showProgress(msg);
    }

    public void hideProgress() {
        // Unlike showProgress, this accepts a detached fragment, so callbacks that arrive after
        // detach skip the dialog step.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
    }

    @Override
    public void onRequestError(int requestCode, String errorCode, String errorInfo) {
        hideProgress();
        UiUtil.showLongToast(getContext(), errorInfo);
    }

    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        hideProgress();
        UiUtil.showLongToast(getContext(), "请求失败(" + errorNo + ")");
    }

    @Override
    public void onNoConnect() {
        hideProgress();
        UiUtil.showLongToast(getContext(), "网络连接失败，请检查网络");
    }
}
