/*
 * Contract for network changes: it registers a receiver with a Context, adds and removes
 * NetworkChangedListener subscribers, and notifies them with a Context and Intent.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.content.Intent;

public interface NetworkChangedObserver {
    void registerNetworkChangedReceiver(Context context);

    void registerNetworkChangedObserver(NetworkChangedListener observer);

    void deregisterNetworkChangedObserver(NetworkChangedListener observer);

    void notifyObservers(Context context, Intent intent);
}
