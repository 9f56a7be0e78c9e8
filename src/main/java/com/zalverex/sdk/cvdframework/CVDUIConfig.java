/*
 * Persists chat UI settings such as colours, sizes, drawable ids and the toolbar title position in
 * a private SharedPreferences file, one int key per setting. Each setter writes its key with apply
 * and returns this so calls can be chained, and each getter reads the key back, giving 0 when it
 * was never set. Only the title position is checked when read. Because the values live in the
 * file, they outlast this object and the process until clear is called.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.zalverex.sdk.widget.TitlePosition;

public class CVDUIConfig implements ICVDConfig {

    /**
     * Opened in the constructor; every instance, whatever context it was built with, reads and
     * writes the same file.
     */
    SharedPreferences sharedPref;

    public CVDUIConfig(Context context) {
        // MODE_PRIVATE keeps the file to this app; the key names used below must stay as they are,
        // or values saved under an old name are no longer found.
        sharedPref = context.getSharedPreferences("3sdad23dad232dd", Context.MODE_PRIVATE);
    }

    @Override
    public CVDUIConfig setCVDStatusBarColor(@ColorInt int cvdStatusBarColor) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getter called right after already sees the new value.
        sharedPref.edit().putInt("cvdStatusBarColor", cvdStatusBarColor).apply();
        return this;
    }

    @Override
    public int getCVDStatusBarColor() {
        // A result of 0 cannot tell an unset key from an explicit 0.
        return sharedPref.getInt("cvdStatusBarColor", 0);
    }

    @Override
    public CVDUIConfig setCVDtoolbarBackgroundColor(@ColorInt int cvDtoolbarBackgroundColor) {
        sharedPref.edit().putInt("cvDtoolbarBackgroundColor", cvDtoolbarBackgroundColor).apply();
        return this;
    }

    @Override
    public int getCVDtoolbarBackgroundColor() {
        return sharedPref.getInt("cvDtoolbarBackgroundColor", 0);
    }

    @Override
    public ICVDConfig setCVDtoolbarTitlePosition(int cvDtoolbarTitlePosition) {
        // Any int is stored here; values other than the three positions are only caught when read
        // back.
        sharedPref.edit().putInt("cvDtoolbarTitlePosition", cvDtoolbarTitlePosition).apply();
        return this;
    }

    @Override
    public int getCVDtoolbarTitlePosition() {
        // A value that was never set reads as 0, so it also ends up in the middle.
        int temp = sharedPref.getInt("cvDtoolbarTitlePosition", 0);
        // only the three positions are accepted, anything else falls back to the middle
        switch (temp){
            case TitlePosition.POSITION_LEFT:
                return TitlePosition.POSITION_LEFT;
            case TitlePosition.POSITION_MIDDLE:
                return TitlePosition.POSITION_MIDDLE;
            case TitlePosition.POSITION_RIGHT:
                return TitlePosition.POSITION_RIGHT;
            default:
                return TitlePosition.POSITION_MIDDLE;
        }
    }

    @Override
    public CVDUIConfig setCVDtoolbarTitleColor(@ColorInt int cvDtoolbarTitleColor) {
        sharedPref.edit().putInt("cvDtoolbarTitleColor", cvDtoolbarTitleColor).apply();
        return this;
    }

    @Override
    public int getCVDtoolbarTitleColor() {
        return sharedPref.getInt("cvDtoolbarTitleColor", 0);
    }

    @Override
    public CVDUIConfig setCVDtoolbarTitleSize(@ColorInt int cvDtoolbarTitleSize) {
        // Stored as a plain int, exactly as passed in, with no unit conversion.
        sharedPref.edit().putInt("cvDtoolbarTitleSize", cvDtoolbarTitleSize).apply();
        return this;
    }

    @Override
    public int getCVDtoolbarTitleSize() {
        return sharedPref.getInt("cvDtoolbarTitleSize", 0);
    }

    @Override
    public CVDUIConfig setCVDtoolbarButtonDrawable(@DrawableRes int cvdtoollbarButtonDrawable) {
        // The key is spelled differently from the method name and must stay as written to find
        // values already saved.
        sharedPref.edit().putInt("cvdtoollbarButtonDrawable", cvdtoollbarButtonDrawable).apply();
        return this;
    }

    @Override
    public int getCVDtoolbarButtonDrawable() {
        return sharedPref.getInt("cvdtoollbarButtonDrawable", 0);
    }

    @Override
    public CVDUIConfig setCVDOthersBubbleBackgroundColor(@ColorInt int cvdOthersBubbleBackgroundColor) {
        sharedPref.edit().putInt("cvdOthersBubbleBackgroundColor", cvdOthersBubbleBackgroundColor).apply();
        return this;
    }

    @Override
    public int getCVDOthersBubbleBackgroundColor() {
        return sharedPref.getInt("cvdOthersBubbleBackgroundColor", 0);
    }

    @Override
    public ICVDConfig setCVDBubbleTextSize(@ColorInt int cvdBubbleTextSize) {
        // Like the title-position setter, this returns ICVDConfig, so a chain that passes through
        // it continues with the interface type.
        sharedPref.edit().putInt("cvdBubbleTextSize", cvdBubbleTextSize).apply();
        return this;
    }

    @Override
    public int getCVDBubbleTextSize() {
        return sharedPref.getInt("cvdBubbleTextSize", 0);
    }

    @Override
    public ICVDConfig setCVDSelfBubbleBackgroundColor(@ColorInt int cvdSelfBubbleBackgroundColor) {
        sharedPref.edit().putInt("cvdSelfBubbleBackgroundColor", cvdSelfBubbleBackgroundColor).apply();
        return this;
    }

    @Override
    public int getCVDSelfBubbleBackgroundColor() {
        return sharedPref.getInt("cvdSelfBubbleBackgroundColor", 0);
    }

    @Override
    public ICVDConfig setCVDLeftAvatarSizeDp(int cvdLeftAvatarSizeDp) {
        // Left and right avatar sizes use separate keys, so setting one leaves the other at its
        // stored value or 0.
        sharedPref.edit().putInt("cvdLeftAvatarSizeDp", cvdLeftAvatarSizeDp).apply();
        return this;
    }

    @Override
    public int getCVDLeftAvatarSizeDp() {
        return sharedPref.getInt("cvdLeftAvatarSizeDp", 0);
    }

    @Override
    public ICVDConfig setCVDRightAvatarSizeDp(int cvdRightAvatarSizeDp) {
        sharedPref.edit().putInt("cvdRightAvatarSizeDp", cvdRightAvatarSizeDp).apply();
        return this;
    }

    @Override
    public int getCVDRightAvatarSizeDp() {
        return sharedPref.getInt("cvdRightAvatarSizeDp", 0);
    }

    @Override
    public ICVDConfig setCVDSelfBubbleTextColor(@ColorInt int cvdSelfBubbleTextColor) {
        sharedPref.edit().putInt("cvdSelfBubbleTextColor", cvdSelfBubbleTextColor).apply();
        return this;
    }

    @Override
    public int getCVDSelfBubbleTextColor() {
        return sharedPref.getInt("cvdSelfBubbleTextColor", 0);
    }

    @Override
    public ICVDConfig setCVDOthersBubbleTextColor(@ColorInt int cvdOthersBubbleTextColor) {
        sharedPref.edit().putInt("cvdOthersBubbleTextColor", cvdOthersBubbleTextColor).apply();
        return this;
    }

    @Override
    public int getCVDOthersBubbleTextColor() {
        return sharedPref.getInt("cvdOthersBubbleTextColor", 0);
    }

    @Override
    public ICVDConfig setCVDChatMainBackgroundColor(@ColorInt int cvdChatMainBackgroundColor) {
        sharedPref.edit().putInt("cvdChatMainBackgroundColor", cvdChatMainBackgroundColor).apply();
        return this;
    }

    @Override
    public int getCVDChatMainBackgroundColor() {
        return sharedPref.getInt("cvdChatMainBackgroundColor", 0);
    }

    @Override
    public ICVDConfig setCVDChatMainBackgroundDrawableRes(@DrawableRes int cvdChatMainBackgroundDrawableRes) {
        // The background drawable and the background colour are stored independently; setting one
        // does not clear the other.
        sharedPref.edit().putInt("cvdChatMainBackgroundDrawableRes", cvdChatMainBackgroundDrawableRes).apply();
        return this;
    }

    @Override
    public int getCVDChatMainBackgroundDrawableRes() {
        return sharedPref.getInt("cvdChatMainBackgroundDrawableRes", 0);
    }

    @Override
    public ICVDConfig setCVDSelfBubbleDrawable(@DrawableRes int cvdSelfBubbleDrawable) {
        sharedPref.edit().putInt("cvdSelfBubbleDrawable", cvdSelfBubbleDrawable).apply();
        return this;
    }

    @Override
    public int getCVDSelfBubbleDrawable() {
        return sharedPref.getInt("cvdSelfBubbleDrawable", 0);
    }

    @Override
    public ICVDConfig setCVDOtherBubbleDrawable(@DrawableRes int cvdOtherBubbleDrawable) {
        sharedPref.edit().putInt("cvdOtherBubbleDrawable", cvdOtherBubbleDrawable).apply();
        return this;
    }

    @Override
    public int getCVDOtherBubbleDrawable() {
        return sharedPref.getInt("cvdOtherBubbleDrawable", 0);
    }

    @Override
    public ICVDConfig setCVDSendMessageButtonBackGroundSelector(@DrawableRes int cvdSendMessageButtonBackGroundSelector) {
        // Selector resources are stored as bare ids; nothing here checks that the id refers to an
        // existing resource.
        sharedPref.edit().putInt("cvdSendMessageButtonBackGroundSelector", cvdSendMessageButtonBackGroundSelector).apply();
        return this;
    }

    @Override
    public int getCVDSendMessageButtonBackGroundSelector() {
        return sharedPref.getInt("cvdSendMessageButtonBackGroundSelector", 0);
    }

    @Override
    public ICVDConfig setCVDSendMessageButtonTextColorSelector(@ColorRes int cvdSendMessageButtonTextColorSelector) {
        sharedPref.edit().putInt("cvdSendMessageButtonTextColorSelector", cvdSendMessageButtonTextColorSelector).apply();
        return this;
    }

    @Override
    public int getCVDSendMessageButtonTextColorSelector() {
        return sharedPref.getInt("cvdSendMessageButtonTextColorSelector", 0);
    }

    @Override
    public ICVDConfig setCVDSendMessageButtonTextSize(@ColorRes int cvdSendMessageButtonTextSize) {
        // Stored like every other value, as one int under its own key.
        sharedPref.edit().putInt("cvdSendMessageButtonTextSize", cvdSendMessageButtonTextSize).apply();
        return this;
    }

    @Override
    public int getCVDSendMessageButtonTextSize() {
        return sharedPref.getInt("cvdSendMessageButtonTextSize", 0);
    }

    /**
     * Removes every key in this file; afterwards each getter returns its default, and the title
     * position returns POSITION_MIDDLE.
     */
    public void clear(){
        // As with the setters, apply clears the in-memory values at once and the file in the
        // background.
        sharedPref.edit().clear().apply();
    }
}
