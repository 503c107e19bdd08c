/*
 * Reads the device fields of a request from Android services through the context that LApplication
 * saved. Each getter asks the system again on every call and caches nothing. The constructor takes
 * the context at construction time, so a DeviceInfo made before LApplication.onCreate holds null.
 */
package com.EldaLio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.EldaLio.common.LApplication;

/**
 * The device fields of a request, read from Android through the application's context.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfo {
    private final Context context;

    // Taken once per instance; LApplication must have run onCreate first.
    public DeviceInfo() {
        context = LApplication.getAppContext();
    }

    public String getUuid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMac() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns whatever MAC text the connection info reports; nothing is checked.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String getSerialId() {
        // Build.SERIAL is a platform constant and is returned as it is.
        return Build.SERIAL;
    }

    public String getImei1() {
        return getImei(0);
    }

    public String getImei2() {
        return getImei(1);
    }

    /**
     * Null where the device has no such slot or does not let the app read it.
     */
    private String getImei(int slot) {
        // Any exception, such as a missing permission or a slot the device does not have, is
        // turned into a null result.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getImei(slot);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSystemId() {
        // The API level as text, for example "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getSystemInfo() {
        // Manufacturer, model and release are joined with single spaces after the word "Android".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public String getScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size as width*height, for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The active network: wifi, mobile or none.
     */
    public String getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        // Any active network that is not wifi, ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
