/*
 * The game's part, played by a plain Activity under Robolectric against the two stand-ins (the
 * channel platform and the SDK server). Run it with: mvn -B test -Pexample
 */
package com.EldaLio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.SDKListener;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.point.FloatView;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.bean.PayOrderDao;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the whole game flow as one JUnit test under Robolectric, so Android classes, dialogs,
 * toasts and the main looper are simulated inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Set only by the SDKListener when code 1001 arrives; the login wait loop below polls it to
     * know when to move on.
     */
    private boolean loggedIn;

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** Lets the main thread run what the SDK posted, for a while. */
    private static void waitFor(long millis) throws InterruptedException {
        // Loops until a wall-clock deadline, idling the main looper and then sleeping 20 ms on
        // each pass, so work that the SDK's background threads post back to the main thread gets
        // run; waitFor(200) gives roughly ten passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends DOWN and then UP at the same instant and point (10, 10), which the view's touch
        // handling treats as a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void play() throws Exception {
        // The server is built from the same SECRETTOKEN + appKey text that LSDK.setExtData signs
        // its requests with.
        SdkServerStub server = new SdkServerStub(AppConfig.SECRETTOKEN + AppConfig.appKey);
        // This must happen before anything calls RetrofitUtil.getInstance, because that reads
        // BASE_URL only once, when it builds the service.
        AppConfig.BASE_URL = server.getBaseUrl();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // LSDK.send hands each result straight to this listener, so it is set before init, login
        // or any other call that can report.
        LSDK.getInstance().setSDKListener(new SDKListener() {
            @Override
            public void onResult(int code, Object obj) {
                if (code == 1001) {
                    LoginDao loginDao = (LoginDao) obj;
                    loggedIn = true;
                    print("LSDK 1001 LoginDao userCode=" + loginDao.getUserCode() + " userName=" + loginDao.getUserName());
                } else {
                    print("LSDK " + code + " " + obj);
                }
            }
        });
        FuseSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                print("onLogout " + obj);
            }
        });

        FuseSDK sdk = FuseSDK.getInstance();
        sdk.onCreate(game);
        FuseSDK.onResume(game);
        FuseInitDao initDao = new FuseInitDao();
        initDao.setPid(1001);
        initDao.setAppkey("game-key");
        sdk.init(game, initDao);
        // Init results may be posted to the main thread, so the looper is run for a while before
        // login starts.
        waitFor(200);

        sdk.login(game);
        // The newest AlertDialog is taken to be the platform's login dialog, and its view to be
        // the EditText for the account name.
        AlertDialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(loginDialog).getView()).setText("player1");
        print("typed player1 into the platform's login dialog");
        loginDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits at most 50 × 100 ms, about five seconds, and stops as soon as the 1001 result has
        // set loggedIn.
        for (int i = 0; i < 50 && !loggedIn; i++) {
            waitFor(100);
        }

        for (String scene : new String[]{"enterServer", "levelUp"}) {
            ExtraDataInfo role = new ExtraDataInfo();
            role.setScene_Id(scene);
            role.setServerId("1");
            role.setServerName("S1");
            role.setRoleId("10001");
            role.setRoleName("hero");
            // Gives level "1" on enterServer and "2" on levelUp, so the two reports differ.
            role.setLevel("enterServer".equals(scene) ? "1" : "2");
            sdk.setExtData(game, role);
            // The extra-data request is posted on an io thread and answered on the main thread, so
            // the looper is run before lastExtraData is read.
            waitFor(500);
            print("server got extra data " + server.lastExtraData);
        }

        PayOrderDao order = new PayOrderDao();
        order.setAmount("6.00");
        order.setServerId("1");
        order.setRoleId("10001");
        order.setRoleName("hero");
        order.setSubject("60 gems");
        order.setOrderId("order-1");
        sdk.payment(game, order);
        waitFor(200);
        // The payment's outcome is read from the newest toast, not from a callback.
        print("payment toast: " + ShadowToast.getTextOfLatestToast());

        FloatView floatView = new FloatView(game);
        tap(floatView.getChildAt(0));
        print("float menu showing: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clicks the fourth item of the newest dialog, which is the float menu just opened by the
        // tap.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitFor(300);
        // The float view is destroyed before logout and exit, so it does not outlive the flow.
        floatView.destroy();

        sdk.logout(game);
        sdk.exit(game, new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                print("ExitSuccess " + msg);
            }
        });
        waitFor(200);
        // Shows whether exit finished the game's activity.
        print("activity finishing: " + game.isFinishing());
        sdk.onStop(game);
        FuseSDK.onDestroy(game);
        // The server is stopped last, after every request of the flow has been answered.
        server.stop();
    }
}
