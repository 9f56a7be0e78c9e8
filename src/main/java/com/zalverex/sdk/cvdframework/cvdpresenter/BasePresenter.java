/*
 * Defines a presenter bound to a BaseView through init and released through onDestroy.
 */
package com.zalverex.sdk.cvdframework.cvdpresenter;

import com.zalverex.sdk.cvdframework.iview.BaseView;

public interface BasePresenter<T extends  BaseView> {
    void init(T tView);
    void onDestroy();
}
