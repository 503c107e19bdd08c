/*
 * Connects the EldaLio SDK to LehihiGameSDKApi. init starts that SDK and reports the result
 * through LSDK. login runs the platform login, keeps the username and token it returns, then posts
 * them to the server's fuse login and forwards the parsed LoginDao to LSDK with code 1001. payment
 * and setExtData reuse the stored username and token, so they depend on a completed login. login,
 * payment and the platform exit path also require isInitFinished, which only the init success
 * callback sets to true. Toasts appear only after onCreate has stored an Activity.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.bean.PayOrderDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.utils.LLog;
import com.google.gson.Gson;
import com.zqhy.sdk.callback.ExitCallBack;
import com.zqhy.sdk.callback.GameDataReFreshCallBack;
import com.zqhy.sdk.callback.InitCallBack;
import com.zqhy.sdk.callback.LocalExitCallBack;
import com.zqhy.sdk.callback.LoginCallBack;
import com.zqhy.sdk.callback.PayCallBack;
import com.zqhy.sdk.callback.ReLoginCallBack;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.LehihiGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FuseSDK {
    public boolean getLoginState() {
        return true;
    }
    Context mContext;
    /**
     * The context must be an Activity, because it is cast both for the platform init and for
     * runOnUiThread in the callbacks; any other Context throws ClassCastException. pid and appkey
     * from FuseInitDao are passed through unchanged.
     */
    public void init(Context _context, final FuseInitDao _initDao) {
        this.mContext = _context;
        int _gameid = _initDao.getPid();
        String appKey = _initDao.getAppkey();
        LehihiGameSDKApi.getInstance().init((Activity) _context, _gameid, appKey, new InitCallBack() {
            @Override
            public void onInitSuccess() {
                ((Activity)_context).runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         isInitFinished = true;
                         // LSDK receives code 0 on success and code 1 on failure.
                         LSDK.getInstance().send(0, "初始化成功");

                         // Registers whatever handler mReLoginCallBack holds at the moment this
                         // runnable runs.
                         LehihiGameSDKApi.getInstance().registerReLoginCallBack(mReLoginCallBack);
                     }
                 });
            }

            @Override
            public void onInitFailure(String res) {
                ((Activity)_context).runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         isInitFinished = false;
                         LSDK.getInstance().send(1, "初始化失败");
                     }
                 });
            }
        });

        // When the platform asks for a re-login, the game is told through the listener from
        // setUserListener, as a logout.
        mReLoginCallBack = new ReLoginCallBack() {
            @Override
            public void onReLogin() {
                LLog.e("userlistenerinfo.onLogout(\"logout\");");
                userlistenerinfo.onLogout("logout");
            }
        };
    }

    /**
     * Set by onCreate and read only by Toast.
     */
    private Activity onCreateActivity ;
    private static FuseSDK instance = null;
    /**
     * Stays false until the init success callback runs, and is set back to false on init failure.
     */
    boolean isInitFinished;
    private ReLoginCallBack mReLoginCallBack;

    /**
     * 单例模式
     *
     * @return
     */
    public static FuseSDK getInstance() {
        // 判断是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The thread check only prints a stack trace. Execution continues and the instance is
            // still returned off the main thread.
            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Created lazily once. Later calls return the same object, and the lock is taken on
        // LSDK.class.
        if (instance == null) {
            synchronized (LSDK.class) {
                if (instance == null) {
                    instance = new FuseSDK();
                }
            }
        }
        return instance;
    }

    public void login(final Activity activity) {
        // When init has not finished, the call returns without any message.
        if (isInitFinished) {
            LehihiGameSDKApi.getInstance().login(activity, new LoginCallBack() {
                @Override
                public void onLoginSuccess(String uid, String username, String token) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The username and token are saved for payment and setExtData before
                            // the second-stage server login runs.
                            userName=username;
                            newToken=token;
                            // Calls the private overload below, with an empty extra string.
                            login(activity,uid,token,username,"");
                        }
                    });
                }

                @Override
                public void onLoginFailure(String msg) {
                    // Login failure and cancel only show a toast; nothing is sent to LSDK.
                    Toast(msg);
                }

                @Override
                public void onLoginCancel() {
                    Toast("已取消登录");
                }
            });
        }
    }
     /**
      * Set by a successful platform login and null before then. Copied as is into PayParams and
      * GameDataParams.
      */
     private String userName;
     private String newToken;
    /**
     * Pays through the platform SDK using the stored login identity. The server's order id travels
     * as extendsinfo and the order subject as product_name.
     */
    public void payment(Context _context, final PayOrderDao payOrder) {
        if (isInitFinished) {
            PayParams params=new PayParams();
            params.username = userName;
            params.token = newToken;

            String amount_pay=payOrder.getAmount();
            // Parses the amount string. A null or non-numeric amount is caught and leaves 0.0; for
            // example, "6.00" gives 6.0f and "abc" gives 0.0f.
            float amount = 0.0f;
            try {
                amount = Float.valueOf(amount_pay);
            } catch (Exception e) {

            }
            params.amount = amount;
            params.serverid = payOrder.getServerId();
            params.servername = payOrder.getServerName();
            params.role_id = payOrder.getRoleId();
            params.role_name = payOrder.getRoleName();
            params.product_name = payOrder.getSubject();
            params.extendsinfo = payOrder.getOrderId();
            // The context is cast to Activity. Success and failure only toast, and cancel does
            // nothing, so the result is not forwarded to LSDK.
            LehihiGameSDKApi.getInstance().pay((Activity) _context, params, new PayCallBack() {
                @Override
                public void onPaySuccess(String res) {
                    Toast("支付成功");
                }

                @Override
                public void onPayFailure(String msg) {
                    Toast(msg);
                }

                @Override
                public void onPayCancel() {
                }
            });
        } else {
            Toast("未调用初始化");
        }
    }

    /**
     * Posts a short toast on the UI thread of onCreateActivity. If onCreate was never called it
     * shows nothing, so login and payment messages are dropped.
     */
    public void Toast(final String message){

       if(onCreateActivity!=null){
           onCreateActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(onCreateActivity, message, Toast.LENGTH_SHORT).show();
               }
           });
       }
    }

    public void exit(final Activity activity, final ExitListener exitlistener) {
        // With init finished, exit goes through the platform exit flow. Otherwise LSDK's exit
        // handles it directly, and the platform's local-exit callback also hands off to LSDK.
        if (isInitFinished) {

            boolean isLandscape = getScreenOrientation(activity);
            // 0 means landscape and 1 means anything else; for example, a landscape activity sends
            // 0.
            int ifPortrait=1;
            if(isLandscape){
                ifPortrait=0;
            }

            LehihiGameSDKApi.getInstance().exit(activity, ifPortrait, new ExitCallBack() {
                @Override
                public void onExit() {
                    LLog.e("exit");

                    // The listener is told first, then the activity is finished and the process is
                    // killed. Nothing placed after killProcess can be relied on to run.
                    exitlistener.ExitSuccess("exit");
                    if(activity!=null){
                        activity.finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
                @Override
                public void onContinueGame() {
                    // 继续游戏
                }

                @Override
                public void onCancel() {
                    // 取消退出
                }
            }, new LocalExitCallBack() {
                @Override
                public void onLocalExit() {
                    LSDK.getInstance().exit(activity, exitlistener);
                }
            });
        }else{
            LSDK.getInstance().exit(activity, exitlistener);
        }
    }

    /**
     * Returns true only for ORIENTATION_LANDSCAPE. Portrait, undefined orientation and a null
     * context all give false.
     */
    private boolean getScreenOrientation(Context activity) {
        boolean isLandscape = false;
        if (activity == null) {
            return isLandscape;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            isLandscape = false;
        }
        return isLandscape;
    }

    public void logout(Activity context) {
        // Only notifies the game's listener. No platform call is made, and the stored username and
        // token are kept.
        userlistenerinfo.onLogout("logout");
    }

    /**
     * Static, so one listener set through setUserListener serves every caller of getInstance.
     */
    private static UserApiListenerInfo userlistenerinfo;

    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    public void setExtData(Context context, final ExtraDataInfo extraDataInfo) {
        // Every scene is forwarded to LSDK.setExtData first. Only enterServer and levelUp are also
        // reported to the platform. A null scene id throws NullPointerException in the String
        // switch.
        LSDK.setExtData(context, extraDataInfo);
        String sceneId = extraDataInfo.getScene_Id();
        switch (sceneId){
            case "enterServer":
            case "levelUp": {//用来统计游戏数据
                GameDataParams params=new GameDataParams();
                params.setUsername(userName);
                params.setToken(newToken);
                String serverIdStr=extraDataInfo.getServerId();
                // The server id, role id and level strings are parsed, and null or non-numeric
                // values become 0; for example, serverId "12" gives 12 and "s12" gives 0. The role
                // id is parsed as a long.
                int serverId=0;
                try {
                    serverId= Integer.valueOf(serverIdStr);
                }catch (Exception e){
                }
                params.setServerid(serverId);
                params.setServername(extraDataInfo.getServerName());
                String roleIdStr= extraDataInfo.getRoleId();
                long roleId = 0L;
                try {
                    roleId = Long.valueOf(roleIdStr);
                } catch (Exception e) {
                }
                params.setRole_id(roleId);
                params.setRole_name(extraDataInfo.getRoleName());
                String levelStr = extraDataInfo.getLevel();
                int level = 0;
                try {
                    level = Integer.valueOf(levelStr);
                } catch (Exception e) {
                }
                params.setGame_level(level);

                // op is 1 for entering a server and 2 for a level up. Only these two scenes reach
                // this switch.
                switch (sceneId){
                    case "enterServer":
                        params.setOp(1);
                        break;
                    case "levelUp" :
                        params.setOp(2);
                        break;
                }

                // The context is cast to Activity, and the platform's result is only logged.
                LehihiGameSDKApi.getInstance().reFreshGameData((Activity) context, params, new GameDataReFreshCallBack() {
                    @Override
                    public void reFreshOk() {
                        //游戏数据刷新成功
                        Log.e("乐嗨嗨SDK", "接口reFreshGameData成功  ======   reFreshOk ");
                    }

                    @Override
                    public void reFreshFailure(String msg) {
                        //失败
                        Log.e("乐嗨嗨SDK", "接口reFreshGameData失败  ======   " + msg);
                    }
                });
            }
            break;
        }

    }

    public void onCreate(Activity activity) {
        // Must be called before any toast can show.
        onCreateActivity= activity;
    }

    public static void onDestroy(Activity activity) {

        // Lifecycle hooks drive the platform float window: it is shown on resume, hidden on stop
        // and destroyed on destroy. The remaining hooks are empty.
        FloatWindowManager.getInstance(activity).destroyFloat();
    }

    public static void onResume(Activity activity) {
        FloatWindowManager.getInstance(activity).showFloat();
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    public void onStop(Activity activity) {
        FloatWindowManager.getInstance(activity).hideFloat();
    }


    public void onBackPressed() {
    }


    /**
     * Second-stage login. It builds the fuse login map and encodes it with
     * TransformUtil.getParams, passing AppConfig.SECRETTOKEN + AppConfig.appKey as the second
     * argument. The result is sent through RetrofitUtil.fuseLogin with a ProgressSubscriber.
     */
    private void login(Context _context, String _uid, String _token, String _userName, String _extra) {
        LLog.e("二登准备");
        // Created for each call and not kept after it returns.
        CompositeSubscription subscriptions = new CompositeSubscription();
        HashMap<String, Object> paramsData = RequestParamsFactory.getFuseLoginParamsData(_context, _uid, _token, _userName, _extra);
        String params = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance().fuseLogin(params, new ProgressSubscriber(true, _context, new SubscriberOnNextListener<String>() {
            public void onError(String e) {
                // The server's error text is shown as a toast on the given context.
                Toast.makeText(_context, e, Toast.LENGTH_SHORT).show();
            }

            public void onNext(String json) {
                LLog.e("融合登录成功");
                // The success body is parsed from JSON into a LoginDao and passed to LSDK with
                // code 1001.
                LoginDao loginDao = new Gson().fromJson(json, LoginDao.class);
                LSDK.getInstance().send(1001, loginDao);
            }
        }));
        subscriptions.add(subscription);
    }
}
