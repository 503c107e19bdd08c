/*
 * Stand-in for the channel platform SDK, which cannot be had here (see README): a plain sign-in
 * and billing stand-in. Like the real one after its network round trip, it answers later on the
 * main thread. It never takes money: every payment answers unpaid.
 */
package com.zqhy.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.GameDataReFreshCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LocalExitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;

import java.util.UUID;

public class LehihiGameSDKApi {
    private static LehihiGameSDKApi instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReLoginCallBack reLoginCallBack;
    /** The last order and game data handed to the platform. */
    public PayParams lastPayParams;
    public GameDataParams lastGameDataParams;

    public static LehihiGameSDKApi getInstance() {
        if (instance == null) {
            instance = new LehihiGameSDKApi();
        }
        return instance;
    }

    public void init(Activity activity, int gameId, final String appKey, final InitCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.isEmpty()) {
                    callBack.onInitFailure("appkey is empty");
                } else {
                    callBack.onInitSuccess();
                }
            }
        });
    }

    public void registerReLoginCallBack(ReLoginCallBack callBack) {
        reLoginCallBack = callBack;
    }

    /**
     * What the platform does when the player switches account in its own UI.
     */
    public void switchAccount() {
        reLoginCallBack.onReLogin();
    }

    public void login(Activity activity, final LoginCallBack callBack) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("平台登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            callBack.onLoginFailure("账号不能为空");
                        } else {
                            callBack.onLoginSuccess(String.valueOf(name.hashCode() & 0x7fffffff), name,
                                    UUID.randomUUID().toString());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onLoginCancel();
                    }
                })
                .show();
    }

    public void pay(Activity activity, PayParams params, final PayCallBack callBack) {
        lastPayParams = params;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayFailure("支付未完成");
            }
        });
    }

    /**
     * Hands the exit back to the game's SDK, as the platform does when it shows no exit dialog.
     */
    public void exit(Activity activity, int ifPortrait, ExitCallBack exitCallBack, final LocalExitCallBack localExitCallBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                localExitCallBack.onLocalExit();
            }
        });
    }

    public void reFreshGameData(Activity activity, GameDataParams params, final GameDataReFreshCallBack callBack) {
        lastGameDataParams = params;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.reFreshOk();
            }
        });
    }
}
