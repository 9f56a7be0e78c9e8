/*
 * Adds to BaseView a login-state query and two navigation callbacks.
 */
package com.zalverex.sdk.cvdframework.iview;

public interface SplashView extends BaseView {
    void navToHome();
    void navToLogin();
    boolean isUserLogin();
}
