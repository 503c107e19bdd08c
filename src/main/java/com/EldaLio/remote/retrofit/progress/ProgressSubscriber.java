package com.EldaLio.remote.retrofit.progress;

import android.app.ProgressDialog;
import android.content.Context;

import rx.Subscriber;

/**
 * Hands a request's answer to a SubscriberOnNextListener, and errors as their message. When asked,
 * a progress dialog shows from the subscription until the answer.
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private final SubscriberOnNextListener<T> mListener;
    private ProgressDialog mDialog;

    public ProgressSubscriber(boolean showProgress, Context context, SubscriberOnNextListener<T> listener) {
        mListener = listener;
        if (showProgress) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("请稍候...");
            mDialog.setCancelable(false);
        }
    }

    @Override
    public void onStart() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        mListener.onError(e.getMessage());
    }

    @Override
    public void onNext(T t) {
        mListener.onNext(t);
    }

    private void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
