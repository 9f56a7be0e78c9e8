/*
 * Declares the base contract that every view in this package extends: setup, access to the host
 * FragmentActivity, an error dialog with an optional click listener, notices and a loading
 * indicator.
 */
package com.zalverex.sdk.cvdframework.iview;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public interface BaseView{
    void init();
    FragmentActivity getActivity();
    void showError(String msg, @Nullable DialogInterface.OnClickListener listener);
    void showNotice(String msg);
    void showLoading();
    void hideLoading();
}
