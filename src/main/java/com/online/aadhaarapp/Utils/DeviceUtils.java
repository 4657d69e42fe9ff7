/*
 * Each getter reads its value afresh on every call and nothing is cached: the id and serials come
 * from AadhaarAppUtils, the model from the Build constants.
 */
package com.online.aadhaarapp.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Identity values of this device that the transaction requests carry.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return new AadhaarAppUtils().getAndroidId(context);
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceSequenceNo(Context context) {
        return new AadhaarAppUtils().getDeviceSerialsJoined(context);
    }

    public static String getMacId(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string, not null, when the Wi-Fi service or its connection info is
        // missing.
        return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }
}
