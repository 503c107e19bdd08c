/*
 * Runs FuseSDK against the platform API and a local SdkServerStub. Init, login, payment, role
 * data, exit, logout and lifecycle calls are made on the SDK. Their effects are read from the SDK
 * listener, the user listener, toasts, dialogs, the server's last role report and the fields the
 * platform API records. The platform answers by posting to the main looper, so tests poll with
 * idleUntil. setUp clears FuseSDK's singleton through reflection so no init state carries over.
 */
package com.EldaLio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.bean.PayOrderDao;
import com.EldaLio.server.SdkServerStub;
import com.google.gson.JsonObject;
import com.zqhy.sdk.model.GameDataParams;
import com.zqhy.sdk.model.PayParams;
import com.zqhy.sdk.platform.LehihiGameSDKApi;
import com.zqhy.sdk.ui.FloatWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FuseSDKTest {
    /**
     * Shared by tests; it is created only while null, so BASE_URL is pointed at it once.
     */
    private static SdkServerStub server;
    private final List<Object> results = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();
    private Activity activity;
    private FuseSDK sdk;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // The server is keyed with SECRETTOKEN plus appKey, so a request made after appKey
            // changes is answered with a signature error.
            server = new SdkServerStub(AppConfig.SECRETTOKEN + AppConfig.appKey);
            AppConfig.BASE_URL = server.getBaseUrl();
        }
        // Clears the private static instance so getInstance builds a new FuseSDK with no init or
        // login from an earlier test.
        Field instance = FuseSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = FuseSDK.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init and login results arrive here as "code obj" strings; logouts go to the user
        // listener.
        LSDK.getInstance().setSDKListener((code, obj) -> results.add(code + " " + obj));
        FuseSDK.setUserListener(obj -> logouts.add("" + obj));
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private void init(String appKey) throws Exception {
        FuseInitDao initDao = new FuseInitDao();
        // pid and appkey are passed on to the platform init, and an empty appkey makes it report
        // failure.
        initDao.setPid(7);
        initDao.setAppkey(appKey);
        sdk.init(activity, initDao);
        // The platform reports init by posting to the main looper, so the result is awaited.
        idleUntil(() -> !results.isEmpty());
    }

    /** Types the name into the platform's login dialog and confirms it. */
    private void platformLogin(String name) {
        // After init, login opens the platform's account dialog. The name typed into its EditText
        // is trimmed there, and a blank name is a login failure.
        sdk.login(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginDao login(String name) throws Exception {
        init("game-key");
        platformLogin(name);
        // Two results are expected: the init result first, then the 1001 login result.
        idleUntil(() -> LSDK.getInstance().getLoginDao() != null && results.size() == 2);
        return LSDK.getInstance().getLoginDao();
    }

    @Test
    public void initReportsSuccessOrFailure() throws Exception {
        init("game-key");
        // Code 0 on success, code 1 when the platform rejects the empty appkey.
        assertEquals("0 初始化成功", results.get(0));
        results.clear();
        init("");
        assertEquals("1 初始化失败", results.get(0));
    }

    @Test
    public void platformReLoginReachesTheGameAsLogout() throws Exception {
        init("game-key");
        // The platform's account switch reaches the game through the user listener as a logout.
        LehihiGameSDKApi.getInstance().switchAccount();
        assertEquals("[logout]", logouts.toString());
    }

    @Test
    public void loginPostsToTheServerAndHandsTheLoginDaoToTheGame() throws Exception {
        init("game-key");
        platformLogin("alice");
        // The server request runs behind a progress dialog. It is the latest dialog right after
        // the platform login and is closed once the answer arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        idleUntil(() -> results.size() == 2);

        LoginDao loginDao = LSDK.getInstance().getLoginDao();
        assertTrue(results.get(1).toString().startsWith("1001 "));
        assertEquals("alice", loginDao.getUserName());
        // The platform uid is the name's hash masked to a non-negative int, and the user code is
        // that number prefixed with "U".
        assertEquals("U" + ("alice".hashCode() & 0x7fffffff), loginDao.getUserCode());
        idleUntil(() -> !progress.isShowing());
    }

    @Test
    public void loginFailureCancelAndServerErrorShowToasts() throws Exception {
        // Toasts show only after onCreate, so it is called before the toast checks.
        sdk.onCreate(activity);
        init("game-key");
        platformLogin("  ");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        sdk.login(activity);
        // Cancelling the platform dialog gives a different toast from a failed login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());

        String appKey = AppConfig.appKey;
        // With another appKey the server answers with an error that is shown as a toast; the
        // finally restores the key for later tests.
        AppConfig.appKey = "another-key";
        try {
            platformLogin("bob");
            idleUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppConfig.appKey = appKey;
        }
        // Neither the failures nor the server error reached the game; only the init result is
        // there.
        assertEquals(1, results.size());
    }

    @Test
    public void loginIsIgnoredBeforeInit() {
        // Without init, login opens no dialog.
        sdk.login(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void paymentHandsTheOrderToThePlatformAndToastsItsAnswer() throws Exception {
        sdk.onCreate(activity);
        login("carol");
        PayOrderDao order = new PayOrderDao();
        // The amount string is parsed to a float: "6.00" gives 6.0f, and "abc" below gives 0f.
        order.setAmount("6.00");
        order.setServerId("s1");
        order.setRoleName("hero");
        order.setSubject("60 gems");
        order.setOrderId("order-9");
        sdk.payment(activity, order);
        // The platform's pay always answers with a failure, whose message is shown as a toast.
        idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        PayParams params = LehihiGameSDKApi.getInstance().lastPayParams;
        assertEquals(6.0f, params.amount, 0f);
        // username comes from the logged-in user, subject becomes product_name, and the order id
        // rides in extendsinfo.
        assertEquals("carol", params.username);
        assertEquals("s1", params.serverid);
        assertEquals("hero", params.role_name);
        assertEquals("60 gems", params.product_name);
        assertEquals("order-9", params.extendsinfo);

        order.setAmount("abc");
        sdk.payment(activity, order);
        // pay records the params before posting its answer, so they can be read at once.
        assertEquals(0f, LehihiGameSDKApi.getInstance().lastPayParams.amount, 0f);
    }

    @Test
    public void paymentBeforeInitIsRefused() {
        sdk.onCreate(activity);
        // Cleared so that a null afterwards shows this refused payment never reached the platform.
        LehihiGameSDKApi.getInstance().lastPayParams = null;
        sdk.payment(activity, new PayOrderDao());
        assertEquals("未调用初始化", ShadowToast.getTextOfLatestToast());
        assertNull(LehihiGameSDKApi.getInstance().lastPayParams);
    }

    @Test
    public void toastsShowOnlyAfterOnCreate() {
        sdk.payment(activity, new PayOrderDao());
        // Without onCreate no toast appears at all, even for the refused payment.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private ExtraDataInfo role(String scene, String serverId, String level) {
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id(scene);
        info.setServerId(serverId);
        // Role id "77" is parsed to the platform's long role_id.
        info.setRoleId("77");
        info.setRoleName("hero");
        info.setLevel(level);
        return info;
    }

    @Test
    public void roleDataGoesToTheServerAndToThePlatform() throws Exception {
        LoginDao loginDao = login("dave");
        // Cleared so the wait below sees only this report.
        server.lastExtraData = null;
        sdk.setExtData(activity, role("enterServer", "12", "30"));
        // The server report arrives later, so it is polled for until its sceneId matches.
        idleUntil(() -> server.lastExtraData != null && "enterServer".equals(server.lastExtraData.get("sceneId").getAsString()));

        JsonObject report = server.lastExtraData;
        assertEquals(loginDao.getUserCode(), report.get("userCode").getAsString());
        assertEquals("12", report.get("serverId").getAsString());
        assertEquals("hero", report.get("roleName").getAsString());
        assertEquals("30", report.get("level").getAsString());
        GameDataParams params = LehihiGameSDKApi.getInstance().lastGameDataParams;
        // Entering a server is op 1, and serverId and level are parsed to int for the platform.
        assertEquals(1, params.op);
        assertEquals(12, params.serverid);
        assertEquals(77L, params.role_id);
        assertEquals(30, params.game_level);
        assertEquals("dave", params.username);
    }

    @Test
    public void levelUpIsOp2WithNonNumbersAs0AndOtherScenesStayOffThePlatform() {
        // No init or login here: level-up data still goes to the platform with op 2, and "s12" and
        // "x" both parse to 0.
        sdk.setExtData(activity, role("levelUp", "s12", "x"));
        GameDataParams params = LehihiGameSDKApi.getInstance().lastGameDataParams;
        assertEquals(2, params.op);
        assertEquals(0, params.serverid);
        assertEquals(0, params.game_level);

        sdk.setExtData(activity, role("createRole", "1", "1"));
        // The same object as before shows that a createRole scene is not sent to the platform.
        assertTrue(params == LehihiGameSDKApi.getInstance().lastGameDataParams);
    }

    @Test
    public void exitTellsTheListenerAndFinishesInitialisedOrNot() throws Exception {
        List<String> exits = new ArrayList<>();
        // Before init, the listener is told at once and the activity finishes.
        sdk.exit(activity, exits::add);
        assertEquals("[exit]", exits.toString());
        assertTrue(activity.isFinishing());

        // A fresh activity is needed, since the first one is already finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init("game-key");
        // After init, the exit goes through the platform, which answers on the main looper, so the
        // second call is awaited.
        sdk.exit(activity, exits::add);
        idleUntil(() -> exits.size() == 2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutTellsTheGame() {
        // logout reports straight to the user listener, even without init.
        sdk.logout(activity);
        assertEquals("[logout]", logouts.toString());
    }

    @Test
    public void lifecycleDrivesThePlatformFloatWindow() {
        FloatWindowManager floatWindow = FloatWindowManager.getInstance(activity);
        // onResume shows the platform float window, onStop hides it and onDestroy destroys it; the
        // window keeps only its last state.
        FuseSDK.onResume(activity);
        assertEquals("shown", floatWindow.state);
        sdk.onStop(activity);
        assertEquals("hidden", floatWindow.state);
        FuseSDK.onDestroy(activity);
        assertEquals("destroyed", floatWindow.state);
    }
}
