/*
 * Builds the parameter maps sent with each HTTP request of the SDK. Every builder starts from
 * getBaseParams, which holds the game id, game version and agent from AppConfig, and then adds the
 * fields of its own call. Builders whose requests identify the device also pass the map through
 * getDeviceParams: init, the logins, registration, crash log, extra data, online role, order
 * creation and account lookup. The only shared state is the lazily created DeviceInfo, which every
 * later call reuses. Each builder returns a new mutable HashMap, so a caller may add or overwrite
 * keys before the map is encoded.
 */
package com.EldaLio.remote.http;

import android.content.Context;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.LApplication;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.UnionCardDao;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.utils.DeviceInfo;
import com.EldaLio.utils.SharedPreUtil;

import java.util.HashMap;

public class RequestParamsFactory {

    /**
     * Created on first use by getDeviceParams and then kept for the life of the process, so every
     * request reads device values from this one instance.
     */
    private static DeviceInfo deviceInfo;

    /**
     * Starts every request map. agent is turned into a String by concatenation, while gid and
     * gameVer keep whatever types they have in AppConfig. A fresh map is made on each call, so no
     * two requests share entries.
     */
    private static HashMap<String, Object> getBaseParams() {
        HashMap<String, Object> paramsData = new HashMap();
        paramsData.put("gid", AppConfig.appId);
        paramsData.put("gameVer", AppConfig.gameVer);
        paramsData.put("agent", "" + AppConfig.agent);
        return paramsData;
    }

    /**
     * Adds the device and patch fields to the given map in place and returns that same map, so the
     * return value and the caller's reference are one object. The context is used only to read the
     * two patch values through SharedPreUtil. Most values are made into Strings with "" + value,
     * which turns a null getter result into the text "null". imei and imei2 are put unconverted
     * and can therefore be null. Keys already present in the map are overwritten.
     */
    public static HashMap<String, Object> getDeviceParams(Context mcontext, HashMap<String, Object> paramsData) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        paramsData.put("udid", "" + deviceInfo.getUuid());
        paramsData.put("mac", "" + deviceInfo.getMac());
        paramsData.put("serial", "" + deviceInfo.getSerialId());
        paramsData.put("imei", deviceInfo.getImei1());
        paramsData.put("imei2", deviceInfo.getImei2());
        paramsData.put("systemId", "" + deviceInfo.getSystemId());
        paramsData.put("systemInfo", "" + deviceInfo.getSystemInfo());
        paramsData.put("screen", "" + deviceInfo.getScreen());
        // Fixed value sent in every device block; a later put of "type" by a caller would replace
        // it.
        paramsData.put("type", "1");
        paramsData.put("net", "" + deviceInfo.getNetWorkType());

        // Defaults to "0" when nothing has been stored under PATCH_SDK_VERSION.
        String patch_sdk = SharedPreUtil.getString(mcontext, "PATCH_SDK_VERSION", "0");
        // Any stored value other than exactly "2.4", including the default "0", sends the String
        // "1". Only "2.4" sends the stored PATCH_DEX_VERSION, as an Integer that defaults to 1.
        // The patch field is therefore text in one branch and a number in the other. For example,
        // a stored "2.4" with a dex version of 3 gives patch = 3, while a stored "2.3" gives patch
        // = "1".
        if (!"2.4".equals(patch_sdk)) {
            paramsData.put("patch", "1");
        } else {
            int dex_version = SharedPreUtil.getInt(mcontext, "PATCH_DEX_VERSION", 1);
            paramsData.put("patch", dex_version);
        }

        return paramsData;
    }

    /**
     * 初始化
     *
     * @return
     */
    public static HashMap<String, Object> getInitParamsData(Context context) {

        // 基础参数：gid,gameVer,agent；设备参数：udid,mac,serial,net,systemId,systemInfo,screen,imei,imei2,type，补丁参数patch
        HashMap<String, Object> paramsData = getBaseParams();
        // The reassignment keeps the same map, because getDeviceParams returns the map it was
        // given.
        paramsData = getDeviceParams(context, paramsData);
        return paramsData;
    }

    public static HashMap<String, Object> getLoginParamsData(Context mContext, String username, String password) {
        HashMap<String, Object> paramsData = getBaseParams();
        // A null context falls back to the application context, because getDeviceParams needs one
        // to read preferences. The fuse login, registration and crash log builders pass their
        // context on without this fallback.
        Context mcontext = null == mContext ? LApplication.getAppContext() : mContext;
        paramsData = getDeviceParams(mcontext, paramsData);
        paramsData.put("userName", username);
        paramsData.put("password", password);
        return paramsData;
    }

    /**
     * 「登录接口」
     *
     * @return
     */
    public static HashMap<String, Object> getCodeLoginParamsData(Context mContext, String phone, String verifyCode, String type) {
        HashMap<String, Object> paramsData = getBaseParams();
        // Uses the same null-context fallback as the password login. codeType carries the caller's
        // type string under its own key, so it does not replace the device block's "type".
        Context mcontext = null == mContext ? LApplication.getAppContext() : mContext;
        paramsData = getDeviceParams(mcontext, paramsData);
        paramsData.put("mobile", phone);
        paramsData.put("code", verifyCode);
        paramsData.put("codeType", type);
        return paramsData;
    }

    /**
     * 「融合登录接口」
     *
     * @return
     */
    public static HashMap<String, Object> getFuseLoginParamsData(Context mContext, String uid, String token, String userName, String extraInfo) {
        // Called from FuseSDK with the uid, token and username that the platform login returns.
        // extra is passed through as given; FuseSDK passes an empty string.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(mContext, paramsData);
        paramsData.put("uid", uid);
        paramsData.put("token", token);
        paramsData.put("userName", userName);
        paramsData.put("extra", extraInfo);
        return paramsData;
    }

    /**
     * 「账号注册接口」
     *
     * @return
     */
    public static HashMap<String, Object> getRegisterParamsData(Context mContext, String username, String password, int oneKey) {
        // oneKey is stored as an Integer, unlike the String fields around it.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(mContext, paramsData);
        paramsData.put("userName", username);
        paramsData.put("password", password);
        paramsData.put("oneKey", oneKey);
        return paramsData;
    }


    /**
     * 「手机注册接口」
     *
     * @return
     */
    public static HashMap<String, Object> getPhoneRegisterParamsData(Context mContext, String phone, String password, String verifyCode) {
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(mContext, paramsData);
        paramsData.put("mobile", phone);
        paramsData.put("password", password);
        paramsData.put("code", verifyCode);
        return paramsData;
    }

    /**
     * 「实名认证接口」
     *
     * @return
     */
    public static HashMap<String, Object> getIDCardParamsData(Context mContext, String realName, String idCard, String uid) {
        // From here the account builders send only the base fields plus their own: ID card,
        // real-name query, account and phone binding, password change, verify code and forgotten
        // password. They add no device block, and their Context parameter is not read.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("realName", realName);
        paramsData.put("IDCard", idCard);
        return paramsData;
    }

    /**
     * 「实名认证接口」
     *
     * @return
     */
    public static HashMap<String, Object> getUserRealParamsData(Context mContext, String userCode) {
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", userCode);
        return paramsData;
    }

    /**
     * 「账号绑定接口」
     *
     * @return
     */
    public static HashMap<String, Object> getBindAccountParamsData(Context mContext, String username, String password, String uid) {
        // userCode holds the uid argument. The account name and password are put exactly as
        // passed.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("userName", username);
        paramsData.put("password", password);
        return paramsData;
    }


    /**
     * 「绑定手机接口」
     *
     * @return
     */
    public static HashMap<String, Object> getBindPhoneParamsData(Context mContext, String phone, String verify, String uid) {
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("mobile", phone);
        paramsData.put("code", verify);
        return paramsData;
    }

    /**
     * 「解绑手机接口」
     *
     * @return
     */
    public static HashMap<String, Object> getUnBundlingPhoneParamsData(Context mContext, String phone, String verify, String uid) {
        // Builds the same keys as the phone-binding map; only the method name differs.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("mobile", phone);
        paramsData.put("code", verify);
        return paramsData;
    }

    /**
     * 「账号密码修改接口」
     *
     * @return
     */
    public static HashMap<String, Object> getPwdChangesPwdParamsData(Context mContext, String oldPwd, String newPwd, String uid) {
        // The old and new passwords go under separate keys; no check is made that they differ.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("passwordOld", oldPwd);
        paramsData.put("passwordNew", newPwd);
        paramsData.put("userCode", uid);
        return paramsData;
    }

    /**
     * 「获取验证码接口」
     *
     * @return
     */
    public static HashMap<String, Object> getVerifyParamsData(Context mContext, String phone, String type) {
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("mobile", phone);
        // type is the caller's String. With no device block in this map, nothing overwrites it.
        paramsData.put("type", type);
        return paramsData;
    }

    /**
     * 「忘记密码接口」
     *
     * @return
     */
    public static HashMap<String, Object> getForgetPwdParamsData(Context mContext, String phone, String verifyCode, String password) {
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("mobile", phone);
        paramsData.put("code", verifyCode);
        paramsData.put("password", password);
        return paramsData;
    }

    /**
     * 「日志接口」
     *
     * @return
     */
    public static HashMap<String, Object> getCrashLogParamsData(Context mContext, String crashLog) {
        // The crash log text is sent together with the device block.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(mContext, paramsData);
        paramsData.put("log", crashLog);
        return paramsData;
    }

    /**
     * 「扩展参数接口」
     *
     * @return
     */
    public static HashMap<String, Object> getExtraParamsData(Context mContext, ExtraDataInfo extraDataInfo, String uid) {
        // uid becomes a String through "" + uid, so a null uid is sent as "null". The other fields
        // are copied from the ExtraDataInfo getters unchanged. A null extraDataInfo throws
        // NullPointerException at the first getter.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(mContext, paramsData);
        paramsData.put("userCode", "" + uid);
        paramsData.put("sceneId", extraDataInfo.getScene_Id());
        paramsData.put("processId", extraDataInfo.getProcessId());
        paramsData.put("roleId", extraDataInfo.getRoleId());
        paramsData.put("roleTime", extraDataInfo.getRoleTime());
        paramsData.put("roleName", extraDataInfo.getRoleName());
        paramsData.put("serverId", extraDataInfo.getServerId());
        paramsData.put("serverName", extraDataInfo.getServerName());
        paramsData.put("level", extraDataInfo.getLevel());
        paramsData.put("vip", extraDataInfo.getVip());
        paramsData.put("balance", extraDataInfo.getBalance());
        paramsData.put("currency", extraDataInfo.getCurrency());
        paramsData.put("power", extraDataInfo.getPower());

        return paramsData;
    }

    /**
     * 「实时角色接口」
     *
     * @return
     */
    public static HashMap<String, Object> getRoleOnLineParamsData(OnLineUser onLineUser, String uid) {
        HashMap<String, Object> paramsData = getBaseParams();
        // No Context is taken here. The device block uses the application context from
        // LApplication.
        paramsData = getDeviceParams(LApplication.getAppContext(), paramsData);
        paramsData.put("userCode", "" + uid);
        paramsData.put("roleId", onLineUser.getRoleId());
        paramsData.put("roleName", onLineUser.getRoleName());
        paramsData.put("serverId", onLineUser.getServerId());
        paramsData.put("serverName", onLineUser.getServerName());
        paramsData.put("userName", onLineUser.getUserName());
        return paramsData;
    }

    /**
     * 「游戏订单创建接口」
     *
     * @return
     */
    public static HashMap<String, Object> getPamentParamsData(Context context, PaymentInfo paymentInfo, String uid) {

        // Order creation. The PaymentInfo product id is sent under the key goodsCode, and uid is
        // converted with "" + uid.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(context, paramsData);
        paramsData.put("userCode", "" + uid);
        paramsData.put("billNo", paymentInfo.getBillNo());
        paramsData.put("goodsCode", paymentInfo.getProductId());
        paramsData.put("extraInfo", paymentInfo.getExtraInfo());
        paramsData.put("serverId", paymentInfo.getServerId());
        paramsData.put("serverName", paymentInfo.getServerName());
        paramsData.put("roleName", paymentInfo.getRoleName());
        paramsData.put("roleId", paymentInfo.getRoleId());
        paramsData.put("level", paymentInfo.getLevel());
        paramsData.put("balance", paymentInfo.getBalance());
        paramsData.put("currency", paymentInfo.getCurrency());
        paramsData.put("vip", paymentInfo.getVip());
        paramsData.put("partyName", paymentInfo.getPartyName());

        return paramsData;
    }

    /**
     * 「游戏查询订单接口」
     *
     * @return
     */
    public static HashMap<String, Object> getPayRecordParamsData(Context context, String uid, int offset) {

        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        // The offset argument goes under the key "length" as its String form; for example, offset
        // 20 becomes "20".
        paramsData.put("length", String.valueOf(offset));
        return paramsData;
    }

    /**
     * 「支付宝支付接口orderId」
     *
     * @return
     */
    public static HashMap<String, Object> getAliPayParamsData(Context context, String uid, String orderId) {

        // The Alipay, WeChat and aggregate payment builders produce identical maps: base fields
        // plus userCode and orderId.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("orderId", orderId);
        return paramsData;
    }

    /**
     * 「微信支付欸接口」
     *
     * @return
     */
    public static HashMap<String, Object> getWechatPayParamsData(Context context, String uid, String orderId) {

        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("orderId", orderId);
        return paramsData;
    }

    /**
     * 「聚合支付支付方式接口」
     *
     * @return
     */
    public static HashMap<String, Object> getSparePayParamsData(Context context, String uid, String orderId) {

        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("orderId", orderId);
        return paramsData;
    }


    /**
     * 「银联卡信息查询接口」
     *
     * @return
     */
    public static HashMap<String, Object> getUnionInfoParamsData(Context context, String uid) {

        // Sends only the base fields and the user, with no card data.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        return paramsData;
    }

    /**
     * 「银联卡增加接口」
     *
     * @return
     */

    public static HashMap<String, Object> getUnionCardParamsData(Context context, String uid, UnionCardDao unionCardDao) {

        // Card fields are copied as returned by UnionCardDao. Here "type" is the card's type, and
        // with no device block nothing overwrites it.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("card", unionCardDao.getCard());
        paramsData.put("type", unionCardDao.getType());
        paramsData.put("mobile", unionCardDao.getMobile());
        paramsData.put("name", unionCardDao.getName());
        paramsData.put("IDCard", unionCardDao.getIDCard());
        paramsData.put("expDate", unionCardDao.getExpDate());
        return paramsData;
    }

    /**
     * 「银联支付接口」
     *
     * @return
     */
    public static HashMap<String, Object> getUnionPayParamsData(Context context, String uid, String card, String orderId) {

        // The card argument selects which stored card the order is paid with.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("orderId", orderId);
        paramsData.put("card", card);
        return paramsData;
    }

    /**
     * 「银联解绑接口」
     *
     * @return
     */
    public static HashMap<String, Object> getUnionDeleteParamsData(Context context, String uid, String card) {

        // Identifies the card to unbind by userCode and card only.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData.put("userCode", uid);
        paramsData.put("card", card);
        return paramsData;
    }

    /**
     * 「账号找回」
     *
     * @return
     */
    public static HashMap<String, Object> getFindAccountParamsData(Context mcontext) {

        // Carries no user input, only the base and device fields.
        HashMap<String, Object> paramsData = getBaseParams();
        paramsData = getDeviceParams(mcontext, paramsData);
        return paramsData;
    }

}
