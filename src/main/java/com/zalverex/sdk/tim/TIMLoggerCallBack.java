/*
 * Logs the outcome of a TIM SDK call at debug level under the given tag, putting the caller's
 * prefix before each message and taking no other action.
 */
package com.zalverex.sdk.tim;

import com.tencent.TIMCallBack;
import timber.log.Timber;

public class TIMLoggerCallBack implements TIMCallBack {
    private String pref;
    private String TAG;

    public TIMLoggerCallBack(String TAG, String pref) {
        this.TAG = TAG;
        this.pref = pref;
    }

    @Override
    public void onError(int i, String s) {
        Timber.tag(TAG).d(pref + "F AIL, REASON: " + s + i);
    }

    @Override
    public void onSuccess() {
        Timber.tag(TAG).d(pref + " SUC!");
    }
}
