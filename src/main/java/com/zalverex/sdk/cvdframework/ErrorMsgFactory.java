/*
 * Maps an exception to a message for display. ConnectException and UnknownHostException give
 * net_error, and SocketTimeoutException and TimeoutException give net_time_out. Any other type
 * keeps its own getMessage(), which may be null.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;

import com.zalverex.sdk.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public class ErrorMsgFactory {

    private ErrorMsgFactory() {
    }


    /**
     * Checks run top to bottom and the first matching type decides.
     */
    public static String create(Context context, Exception e) {
        String msg = e.getMessage();
        if (e instanceof ConnectException) {
            msg = context.getString(R.string.net_error);
        } else if (e instanceof UnknownHostException) {
            msg = context.getString(R.string.net_error);
        } else if (e instanceof SocketTimeoutException) {
            msg = context.getString(R.string.net_time_out);
        } else if (e instanceof TimeoutException) {
            msg = context.getString(R.string.net_time_out);
        }
        return msg;
    }
}
