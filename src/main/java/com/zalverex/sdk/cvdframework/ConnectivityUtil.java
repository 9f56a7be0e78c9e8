/*
 * Asks the system connectivity service for the active network and answers whether it is connected;
 * the Context overload chains the two steps.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

    private ConnectivityUtil() {
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; the NetworkInfo overload turns that into false.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isConnected(getNetworkInfo(context));
    }
}
