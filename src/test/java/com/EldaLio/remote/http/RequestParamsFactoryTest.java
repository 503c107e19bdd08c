/*
 * Checks the maps RequestParamsFactory builds for server requests. The fuse login map carries app
 * fields, a device block and its own fields, while the account-verify map leaves the device block
 * out. The "patch" value depends on two values stored in the "l_sdk_config" preferences, which
 * storePatch writes before a builder reads them.
 */
package com.EldaLio.remote.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.EldaLio.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void storePatch(String sdkVersion, int dexVersion) {
        // commit writes at once, so a builder called on the next line already sees the patch
        // values.
        context.getSharedPreferences("l_sdk_config", Context.MODE_PRIVATE).edit()
                .putString("PATCH_SDK_VERSION", sdkVersion).putInt("PATCH_DEX_VERSION", dexVersion).commit();
    }

    @Test
    public void fuseLoginMapHasBaseDeviceAndOwnFields() {
        HashMap<String, Object> map = RequestParamsFactory.getFuseLoginParamsData(context, "42", "tok", "alice", "");

        assertEquals(AppConfig.appId, map.get("gid"));
        assertEquals(AppConfig.gameVer, map.get("gameVer"));
        assertEquals("" + AppConfig.agent, map.get("agent"));
        // The "" + prefix makes a null ANDROID_ID compare as the string "null".
        assertEquals("" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), map.get("udid"));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, map.get("screen"));
        assertEquals("mobile", map.get("net"));
        assertEquals("1", map.get("type"));
        // No patch is stored in this test, so patch is the string "1".
        assertEquals("1", map.get("patch"));
        assertEquals("42", map.get("uid"));
        assertEquals("tok", map.get("token"));
        assertEquals("alice", map.get("userName"));
        assertEquals("", map.get("extra"));
    }

    @Test
    public void patchIsTheDexVersionOnlyForSdk24() {
        storePatch("2.4", 3);
        // Only SDK version "2.4" gives the stored dex version, as an Integer; any other version
        // gives the String "1", so the two cases differ in type as well.
        assertEquals(3, RequestParamsFactory.getInitParamsData(context).get("patch"));
        storePatch("2.3", 3);
        assertEquals("1", RequestParamsFactory.getInitParamsData(context).get("patch"));
    }

    @Test
    public void accountBuilderSendsNoDeviceBlockAndKeepsCallersType() {
        HashMap<String, Object> map = RequestParamsFactory.getVerifyParamsData(context, "13800000000", "register");
        assertFalse(map.containsKey("udid"));
        assertFalse(map.containsKey("patch"));
        // type is the value the caller passed, not the "1" the fuse login map carries.
        assertEquals("register", map.get("type"));
        assertEquals("13800000000", map.get("mobile"));
        assertEquals(AppConfig.appId, map.get("gid"));
    }

    @Test
    public void nullContextFallsBackToTheApplication() {
        storePatch("2.4", 7);
        // With a null context, the builder still reads the patch values stored through the
        // application's preferences, here dex version 7.
        HashMap<String, Object> map = RequestParamsFactory.getLoginParamsData(null, "bob", "pw");
        assertEquals(7, map.get("patch"));
        assertEquals("bob", map.get("userName"));
    }
}
