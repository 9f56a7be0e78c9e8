/*
 * A chat input bar inflated from cvd_chat_input. It holds a CommonMonitorEditText, a send button,
 * face, image and photo buttons, a "continue" text with a loading animation, and a
 * closed-conversation bar. The send button's enabled state follows a watcher on the input.
 * Emoticons go in as summary text covered by an icon span. showloading toggles between the
 * animated connecting text and a tappable, colored continue text. setConversationStatus swaps the
 * input row for the closed bar, and getIsConversationClosed reads that state back from the views'
 * visibility.
 */
package com.zalverex.sdk.widget.input;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.Action1;
import com.zalverex.sdk.cvdframework.Emotions;
import com.zalverex.sdk.utils.SystemUtil;
import com.zalverex.sdk.widget.CommonMonitorEditText;
import com.zalverex.sdk.widget.SimpleTextWatcher;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * chat input
 */

public class CVDSDKChatInput extends CVDAbstractChatInput {
    TextView cvdTvMidContinue;

    TextView cvdBtnSend;
    RelativeLayout rlShowRs;
    RelativeLayout rlSendFace;
    RelativeLayout rlSendImage;
    RelativeLayout rlSendPhoto;

    CommonMonitorEditText cvdEtInput;
    LinearLayout cvdConversationClosed;
    LinearLayout cvdLlSendOthersContainer;
    RelativeLayout cvdRlInput;
    /**
     * Built once in init and reused by every showloading(true) call.
     */
    ValueAnimator anim;

    public CVDSDKChatInput(Context context) {
        super(context);
        init();
    }

    public CVDSDKChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVDSDKChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onEmojiClick(int resIndex) {
        // resIndex must be a key of both Emotions.emoticonIconMap and Emotions.emotionSummaryMap:
        // the first gives the icon and the second gives the text it covers.
        Drawable drawable = ContextCompat.getDrawable(getContext(), Emotions.emoticonIconMap.get(resIndex));
        // The icon is sized to the input's current line height, so it matches the text size rather
        // than the fixed size CommonMonitorEditText uses.
        drawable.setBounds(0, 0, cvdEtInput.getLineHeight(), cvdEtInput.getLineHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        String content = Emotions.emotionSummaryMap.get(resIndex);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        // The span covers the whole summary, so the Editable holds the summary text while the view
        // shows the icon. If that summary is a bracketed tag, the watcher in CommonMonitorEditText
        // finds an ImageSpan already in the range and adds none.
        stringBuilder.setSpan(imageSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Insertion happens at the selection start; a selected range is not replaced.
        int index = cvdEtInput.getSelectionStart();
        Editable edit = cvdEtInput.getEditableText();
        edit.insert(index, stringBuilder);
    }

    /**
     * 表情面板 与 输入框关联
     */
    @Override
    public void bindFacePanelWithInput(View contentView) {
        // rlSendFace is the view that toggles between the panel and the keyboard.
        KPSwitchConflictUtil.attach( contentView, rlSendFace, cvdEtInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                // Opening the panel takes focus away from the input; going back to the keyboard
                // gives focus back.
                if(switchToPanel){
                    cvdEtInput.clearFocus();
                }else {
                    cvdEtInput.requestFocus();
                }
            }
        });
    }

    private void init() {
        // The layout is inflated straight into this FrameLayout, so bindView finds its views under
        // this.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cvd_chat_input, this);
        bindView(view);
        // The animator must exist before showloading runs, because showloading(true) starts it
        // without a null check.
        anim = SystemUtil.textViewLoadingAnim(cvdTvMidContinue,"正在连接客服");
        rlShowRs.setVisibility(GONE);
        cvdEtInput.addTextChangedListener(new SimpleTextWatcher(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                // Send is enabled only while the input is non-empty, for example disabled again
                // when the last character is deleted. This watcher sits beside
                // CommonMonitorEditText's own.
                cvdBtnSend.setEnabled(charSequence.length() > 0);
            }
        }));
        // This leaves the bar in its idle state, with the continue text enabled and colored.
        showloading(false);
    }

    private void bindView(View view) {
        cvdBtnSend = (TextView) view.findViewById(R.id.cvd_btn_send);
        rlShowRs = (RelativeLayout) view.findViewById(R.id.rl_show_rs);
        rlSendFace = (RelativeLayout) view.findViewById(R.id.rl_send_face);
        rlSendImage = (RelativeLayout) view.findViewById(R.id.rl_send_image);
        rlSendPhoto = (RelativeLayout) view.findViewById(R.id.rl_send_photo);
        cvdTvMidContinue = (TextView) view.findViewById(R.id.cvd_tv_mid_continue);
        cvdEtInput = (CommonMonitorEditText) view.findViewById(R.id.cvd_et_input);
        cvdConversationClosed = (LinearLayout) view.findViewById(R.id.cvd_conversation_closed);
        cvdLlSendOthersContainer = (LinearLayout) view.findViewById(R.id.cvd_ll_send_others_container);
        cvdRlInput = (RelativeLayout) view.findViewById(R.id.cvd_rl_input);
    }


    @Override
    public void addTextWatch(TextWatcher textWatcher) {
        cvdEtInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onSendClickListener(OnClickListener onClickListener) {
        cvdBtnSend.setOnClickListener(onClickListener);
    }

    public void setContinueClickListener(OnClickListener continueClickListener) {
        cvdTvMidContinue.setOnClickListener(continueClickListener);
    }


    public void showloading(boolean show) {
        if (show) {
            // Disabling the text keeps the continue listener from firing while connecting.
            cvdTvMidContinue.setEnabled(false);
            anim.start();
        } else {
            if(anim != null){
                anim.cancel();
            }
            // clearAnimation stops any view animation; cancelling the animator alone does not.
            cvdTvMidContinue.clearAnimation();
            cvdTvMidContinue.setEnabled(true);
            //设置颜色效果
            String notice = getResources().getString(R.string.cvd_continue);
            // The cvd_continue string goes to SystemUtil.getTextColorSpan with the primary color,
            // 6 and its length as the range arguments. For a 10-character string that range is 6
            // to 10.
            cvdTvMidContinue.setText(SystemUtil.getTextColorSpan(SystemUtil.getPrimaryColor(getContext()),notice,6,notice.length()));
        }
    }

    @Override
    public Editable getText() {
        return cvdEtInput.getText();
    }

    @Override
    public void setText(String text) {
        cvdEtInput.setText(text);
    }

    @Override
    public void append(String newText) {
        cvdEtInput.append(newText);
    }

    @Override
    public boolean isSendingBtnEnable() {
        return cvdBtnSend.isEnabled();
    }

    public void setConversationStatus(boolean isConversationClosed) {
        cvdConversationClosed.setVisibility(isConversationClosed ? VISIBLE : GONE);
        // Closing hides both the extra-actions row and the input row; opening shows both and hides
        // the closed bar.
        cvdLlSendOthersContainer.setVisibility(isConversationClosed ? GONE : VISIBLE);
        cvdRlInput.setVisibility(isConversationClosed ? GONE : VISIBLE);
    }

    public boolean getIsConversationClosed(){
        // State is read from visibility, not a field. The result is true only when the closed bar
        // is VISIBLE and the input row is GONE, as setConversationStatus(true) leaves them.
        return cvdConversationClosed.getVisibility() == VISIBLE && cvdRlInput.getVisibility() == GONE;
    }

    @Override
    public void setsendingBtnTextColor(@ColorRes int sendMessageButtonTextColor) {
        // The argument is a color resource id, resolved here, not a raw color value.
        cvdBtnSend.setTextColor(ContextCompat.getColor(getContext(),sendMessageButtonTextColor));
    }

    @Override
    public void setsendingBtnTextSize(int sendMessageButtonTextSize) {
        // TextView.setTextSize(float) reads the value in sp.
        cvdBtnSend.setTextSize(sendMessageButtonTextSize);
    }

    @Override
    public void setsendingBtnTextBackground(@DrawableRes int sendMessageButtonBackground) {
        Drawable drawable = ContextCompat.getDrawable(getContext(),sendMessageButtonBackground);
        // mutate gives this drawable its own state, so changes to it do not reach other drawables
        // loaded from the same resource.
        drawable.mutate();
        cvdBtnSend.setBackgroundDrawable(drawable);
    }

    @Override
    public void onSendImageClickListener(OnClickListener onClickListener) {
        rlSendImage.setOnClickListener(onClickListener);
    }

    @Override
    public void onSendPhotoClickListener(OnClickListener onClickListener) {
        rlSendPhoto.setOnClickListener(onClickListener);
    }
}
