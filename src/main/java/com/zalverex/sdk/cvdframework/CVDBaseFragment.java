/*
 * Base fragment for the chat screen that reads send-button and background styling from an
 * ICVDConfig and hands each value to an abstract hook. Subclasses implement the five apply methods
 * and call readConfig. A getter that returns zero counts as unset, and its hook is skipped.
 */
package com.zalverex.sdk.cvdframework;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class CVDBaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A background color and a background drawable can both be set; the color hook then runs first
     * and the drawable hook last.
     */
    protected void readConfig(ICVDConfig icvdConfig) {
        // This value is a color resource id for a selector, not a packed ARGB color like the main
        // background color.
        int sendMessageButtonTextColor = icvdConfig.getCVDSendMessageButtonTextColorSelector();
        if (sendMessageButtonTextColor != 0)
            applySendMessageButtonTextColor(sendMessageButtonTextColor);
        int sendMessageButtonTextSize = icvdConfig.getCVDSendMessageButtonTextSize();
        if (sendMessageButtonTextSize != 0)
            applySendMessageButtonTextSize(sendMessageButtonTextSize);
        int buttonBackground = icvdConfig.getCVDSendMessageButtonBackGroundSelector();
        if (buttonBackground != 0)
            applySendMessageButtonBackground(buttonBackground);
        int mainBackgroundColor = icvdConfig.getCVDChatMainBackgroundColor();
        if (mainBackgroundColor != 0)
            applyMainBackgroundColor(mainBackgroundColor);
        int mainBackgroundDrawableRes = icvdConfig.getCVDChatMainBackgroundDrawableRes();
        if (mainBackgroundDrawableRes != 0)
            applyMainBackgroundDrawableRes(mainBackgroundDrawableRes);
    }

    /**
     * применить цвет текста кнопки отправить
     *
     * @param selector
     */
    protected abstract void applySendMessageButtonTextColor(@ColorRes int selector);

    /**
     * применить размер текста кнопки отправить
     *
     * @param size
     */
    protected abstract void applySendMessageButtonTextSize(int size);

    /**
     * применить drawable  фона кнопки отправить
     *
     * @param resourceId
     */
    protected abstract void applySendMessageButtonBackground(@DrawableRes int resourceId);

    /**
     * применить цвет основного фона фрагмента
     *
     * @param color
     */
    protected abstract void applyMainBackgroundColor(@ColorInt int color);

    /**
     * применить drawable основного фона фрагмента
     *
     * @param drawable
     */
    protected abstract void applyMainBackgroundDrawableRes(@DrawableRes int drawable);
}
