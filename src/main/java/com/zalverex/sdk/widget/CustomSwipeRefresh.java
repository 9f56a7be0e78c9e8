/*
 * A SwipeRefreshLayout whose spinner uses only the app's primary color. It can also schedule the
 * spinner to stop shortly after a call.
 */
package com.zalverex.sdk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.zalverex.sdk.utils.SystemUtil;

public class CustomSwipeRefresh extends SwipeRefreshLayout {
    public CustomSwipeRefresh(Context context) {
        super(context);
        // The same color is passed three times, so the spinner never cycles to another color.
        setColorSchemeColors(
                SystemUtil.getPrimaryColor(context),
                SystemUtil.getPrimaryColor(context),
                SystemUtil.getPrimaryColor(context));
    }

    public CustomSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(
                SystemUtil.getPrimaryColor(context),
                SystemUtil.getPrimaryColor(context),
                SystemUtil.getPrimaryColor(context));
    }

    /**
     * 产生一个假的 refresh 动作 ,使得 refresh 的转圈动画能够显示出来
     */
    public void behaveFakeRefresh() {
        // This only schedules the stop. setRefreshing(false) runs on the view's thread 200 ms
        // after the call, so a spinner that is already showing stays visible for at least that
        // long.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 200);
    }
}
