package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.SDKListener;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.utils.LLog;

import java.util.HashMap;

/**
 * The SDK's core. send is its one way to hand results to the game, through the SDKListener the
 * game sets; it keeps the LoginDao of the last login (code 1001).
 */
public class LSDK {
    private static LSDK instance;
    private static LoginDao loginDao;
    private SDKListener mListener;

    public static LSDK getInstance() {
        if (instance == null) {
            synchronized (LSDK.class) {
                if (instance == null) {
                    instance = new LSDK();
                }
            }
        }
        return instance;
    }

    public void setSDKListener(SDKListener listener) {
        mListener = listener;
    }

    public void send(int code, Object obj) {
        if (code == 1001) {
            loginDao = (LoginDao) obj;
        }
        mListener.onResult(code, obj);
    }

    /**
     * The account of the last login; null before one.
     */
    public LoginDao getLoginDao() {
        return loginDao;
    }

    public void exit(Activity activity, ExitListener exitListener) {
        exitListener.ExitSuccess("exit");
        activity.finish();
    }

    /**
     * Reports the role data to the SDK server with the logged-in user code; the answer is only
     * logged.
     */
    public static void setExtData(Context context, ExtraDataInfo extraDataInfo) {
        String userCode = loginDao == null ? null : loginDao.getUserCode();
        HashMap<String, Object> paramsData = RequestParamsFactory.getExtraParamsData(context, extraDataInfo, userCode);
        String params = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        RetrofitUtil.getInstance().extraData(params, new ProgressSubscriber<String>(false, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data) {
                LLog.e("扩展数据上报成功 " + data);
            }

            @Override
            public void onError(String e) {
                LLog.e("扩展数据上报失败 " + e);
            }
        }));
    }
}
