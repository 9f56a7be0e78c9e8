/*
 * Reads the host app's icon resource id and a device label built from manufacturer and model
 * joined by a space.
 */
package com.zalverex.sdk.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The host app's icon resource.
     */
    public static int getAPPLogo(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getAndroidDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
