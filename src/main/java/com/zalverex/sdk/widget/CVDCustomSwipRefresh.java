/*
 * SwipeRefreshLayout subclass that adds no behaviour; both constructors pass straight to the
 * superclass, for code and for XML inflation.
 */
package com.zalverex.sdk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CVDCustomSwipRefresh extends SwipeRefreshLayout {


    public CVDCustomSwipRefresh(Context context) {
        super(context);
    }

    public CVDCustomSwipRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
