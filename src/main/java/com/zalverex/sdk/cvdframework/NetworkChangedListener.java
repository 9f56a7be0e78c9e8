/*
 * Receives the current NetworkInfo when the network state changes.
 */
package com.zalverex.sdk.cvdframework;

import android.net.NetworkInfo;

public interface NetworkChangedListener {
    void onNetworkChanged(NetworkInfo netWorkState);
}
