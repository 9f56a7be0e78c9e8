/*
 * Declares the styling settings for the chat screens: status bar, toolbar, chat background,
 * message bubbles, avatars and the send button. Every setter returns ICVDConfig so calls can be
 * chained, and each setter pairs with a getter for the same value. The annotations mark which ints
 * are color values, color resource ids or drawable resource ids.
 */
package com.zalverex.sdk.cvdframework;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

/**
 * Interface for cvd config
 * */
public interface ICVDConfig {
    //region status bar
    ICVDConfig setCVDStatusBarColor(@ColorInt int color);

    @ColorInt
    int getCVDStatusBarColor();
    //endregion

    //region tool bar

    ICVDConfig setCVDtoolbarBackgroundColor(@ColorInt int color);

    @ColorInt
    int getCVDtoolbarBackgroundColor();

    ICVDConfig setCVDtoolbarTitlePosition(int titlePosition);

    int getCVDtoolbarTitlePosition();

    ICVDConfig setCVDtoolbarTitleColor(@ColorInt int color);

    @ColorInt
    int getCVDtoolbarTitleColor();

    ICVDConfig setCVDtoolbarTitleSize(int size);

    int getCVDtoolbarTitleSize();

    ICVDConfig setCVDtoolbarButtonDrawable(@DrawableRes int drawable);

    @DrawableRes
    int getCVDtoolbarButtonDrawable();
    //endregion

    //region chat main

    ICVDConfig setCVDChatMainBackgroundColor(@ColorInt int color);

    @ColorInt
    int getCVDChatMainBackgroundColor();

    ICVDConfig setCVDChatMainBackgroundDrawableRes(@DrawableRes int drawableRes);

    @DrawableRes
    int getCVDChatMainBackgroundDrawableRes();

    //endregion

    //region bubble
    ICVDConfig setCVDSelfBubbleDrawable(@DrawableRes int bubbleResId);

    @DrawableRes
    int getCVDSelfBubbleDrawable();


    ICVDConfig setCVDOtherBubbleDrawable(@DrawableRes int bubbleResId);

    @DrawableRes
    int getCVDOtherBubbleDrawable();

    ICVDConfig setCVDSelfBubbleBackgroundColor(@ColorInt int color);

    @ColorInt
    int getCVDSelfBubbleBackgroundColor();

    ICVDConfig setCVDOthersBubbleBackgroundColor(@ColorInt int color);

    @ColorInt
    int getCVDOthersBubbleBackgroundColor();


    ICVDConfig setCVDSelfBubbleTextColor(@ColorInt int color);

    @ColorInt
    int getCVDSelfBubbleTextColor();


    ICVDConfig setCVDOthersBubbleTextColor(@ColorInt int color);

    @ColorInt
    int getCVDOthersBubbleTextColor();

    ICVDConfig setCVDBubbleTextSize(@ColorInt int size);

    int getCVDBubbleTextSize();
    //endregion

    //region avatar

    ICVDConfig setCVDLeftAvatarSizeDp(int sizeDp);

    int getCVDLeftAvatarSizeDp();

    ICVDConfig setCVDRightAvatarSizeDp(int sizeDp);

    int getCVDRightAvatarSizeDp();
    //endregion

    //region send message button
    ICVDConfig setCVDSendMessageButtonBackGroundSelector(@DrawableRes int drawableSelector);

    @DrawableRes
    int getCVDSendMessageButtonBackGroundSelector();

    /**
     * This is a color resource id, not a color value, unlike the bubble text colors above.
     */
    ICVDConfig setCVDSendMessageButtonTextColorSelector(@ColorRes int colorSelector);

    @ColorRes
    int getCVDSendMessageButtonTextColorSelector();

    ICVDConfig setCVDSendMessageButtonTextSize(int size);

    int getCVDSendMessageButtonTextSize();
    //endregion
}
