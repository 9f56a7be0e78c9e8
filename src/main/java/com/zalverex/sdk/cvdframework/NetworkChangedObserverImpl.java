/*
 * Once registered with a Context for connectivity broadcasts, the receiver passes each broadcast's
 * network info to its listeners in registration order. Listeners can be added or removed at any
 * time, each at most once.
 */
package com.zalverex.sdk.cvdframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connectivity receiver that hands the changed network's info to every registered listener.
 */
public class NetworkChangedObserverImpl extends BroadcastReceiver implements NetworkChangedObserver {
    /**
     * Copy-on-write, so a listener that deregisters while being notified does not disturb the
     * loop, which walks the list as it stood when the loop began.
     */
    private final List<NetworkChangedListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerNetworkChangedReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void registerNetworkChangedObserver(NetworkChangedListener observer) {
        if (!listeners.contains(observer)) {
            listeners.add(observer);
        }
    }

    @Override
    public void deregisterNetworkChangedObserver(NetworkChangedListener observer) {
        listeners.remove(observer);
    }

    @Override
    public void notifyObservers(Context context, Intent intent) {
        // Null when the broadcast carries no such extra, and listeners then receive null.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        for (NetworkChangedListener listener : listeners) {
            listener.onNetworkChanged(networkInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyObservers(context, intent);
    }
}
