/*
 * The contract for a chat input bar built as a FrameLayout: inserting an emoticon by key, linking
 * a face panel to the input, registering listeners for text changes and the send, image and photo
 * buttons, reading and writing the text, and styling the send button. CVDSDKChatInput in this
 * package implements it.
 */
package com.zalverex.sdk.widget.input;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 聊天输入框抽象
 */

public abstract  class CVDAbstractChatInput extends FrameLayout {
    public CVDAbstractChatInput(Context context) {
        super(context);
    }

    public CVDAbstractChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVDAbstractChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


     /**
      * 输入框添加表情
       */
     public abstract void onEmojiClick(int resIndex);

    /**
     * In CVDSDKChatInput, contentView is the panel handed to KPSwitchConflictUtil.attach, to be
     * switched with the soft keyboard.
     */
    public abstract void bindFacePanelWithInput(View contentView);

    /**
     * 监听 编辑框内容发生更改
     */
    public abstract void addTextWatch(TextWatcher textWatcher);

    /**
     * click send button
     */
    public abstract void onSendClickListener(OnClickListener onClickListener);

    /**
     * click send image panel
     */
    public abstract void onSendImageClickListener(OnClickListener onClickListener);

    /**
     * click send photo panel
     */
    public abstract void onSendPhotoClickListener(OnClickListener onClickListener);


    /**
     * Returns the live Editable, so changes made to it show up in the input.
     */
    public abstract Editable getText();

    public abstract void setText(String text);

    public abstract void append(String text);

    /**
     * In CVDSDKChatInput this reflects whether the input held text at its last change.
     */
    public abstract boolean isSendingBtnEnable();

    public abstract void setsendingBtnTextColor(@ColorRes int sendMessageButtonTextColor);

    public abstract void setsendingBtnTextSize(int sendMessageButtonTextSize);

    public abstract void setsendingBtnTextBackground(@DrawableRes int sendMessageButtonBackground);
}
