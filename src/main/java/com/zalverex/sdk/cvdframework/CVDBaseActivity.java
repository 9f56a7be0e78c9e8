/*
 * Base activity for SDK screens that hides the support action bar on creation and maps an
 * ICVDConfig onto toolbar and status bar styling. Subclasses implement the abstract apply hooks,
 * and readConfig calls them for each configured value. The status bar color goes straight to
 * SystemUtil rather than through a hook.
 */
package com.zalverex.sdk.cvdframework;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zalverex.sdk.utils.SystemUtil;

public abstract class CVDBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so the check avoids a
        // NullPointerException.
        if (getSupportActionBar() != null)
            this.getSupportActionBar().hide();
    }


    /**
     * 读取配置
     *
     * @param icvdConfig
     */
    protected void readConfig(ICVDConfig icvdConfig) {
        // A zero from a getter means unset, so that hook is skipped and the subclass keeps
        // whatever it had.
        int color = icvdConfig.getCVDtoolbarTitleColor();
        if (color != 0)
            applyToolBarTitleColor(color);
        int size = icvdConfig.getCVDtoolbarTitleSize();
        if (size != 0)
            applyToolBarTitleSize(size);
        int buttonDrawable = icvdConfig.getCVDtoolbarButtonDrawable();
        if (buttonDrawable != 0)
            applyToolBarButtonDrawable(buttonDrawable);
        int statusbarColor = icvdConfig.getCVDStatusBarColor();
        if (statusbarColor != 0)
            SystemUtil.applyStatusBarColor(statusbarColor, CVDBaseActivity.this);

        // Unlike the other values, the toolbar color is always applied: a zero falls back to the
        // theme's primary color from SystemUtil.getPrimaryColor.
        int toolbarColor = icvdConfig.getCVDtoolbarBackgroundColor();
        if (toolbarColor != 0)
            applyToolBarColor(toolbarColor);
        else
            applyToolBarColor(SystemUtil.getPrimaryColor(this));
        // The title position is passed through without a zero check, so every readConfig call
        // reaches this hook, even with zero.
        applyToolBarTitlePosition(icvdConfig.getCVDtoolbarTitlePosition());
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * применить цвет тулбара
     *
     * @param color
     */
    protected abstract void applyToolBarColor(@ColorInt int color);

    /**
     * применить цвет строки toolbar
     *
     * @param color
     */
    protected abstract void applyToolBarTitleColor(@ColorInt int color);

    /**
     * применить размер строки toolbar
     *
     * @param size
     */
    protected abstract void applyToolBarTitleSize(int size);

    /**
     * применить drawable кнопки в toolbar
     *
     * @param drawable
     */
    protected abstract void applyToolBarButtonDrawable(@DrawableRes int drawable);

    protected abstract void applyToolBarTitlePosition(int position);
}
