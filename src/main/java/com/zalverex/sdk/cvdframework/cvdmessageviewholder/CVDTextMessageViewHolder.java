/*
 * Shows a text message in a TextView created in code and moved into the current bubble on each
 * bind; web links, email addresses and phone numbers become clickable. showMessage builds the text
 * from the message elements through MessageWrapper, keeps it in the text field for copying, and
 * then lets applyConfig override size, colour and background from CVDUIConfig. A setting of 0
 * falls back to a built-in default. onCopyClick reads the stored text, so it copies whatever the
 * last showMessage call produced.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.CVDUIConfig;
import timber.log.Timber;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;
import com.zalverex.sdk.utils.SystemUtil;

public class CVDTextMessageViewHolder extends CVDChatMessageViewHolder {
    private TextView tv;
    /**
     * Null until showMessage runs; read by onCopyClick.
     */
    private CharSequence text;
    private Context context;

    public CVDTextMessageViewHolder(Context context, ViewGroup parent) {
        super(context,parent);
        this.context = context;
        Timber.tag("MessageContainer").d("========|||||created||||=========>");

        tv = new TextView(context);
        tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    @Override
    protected void onCopyClick() {
        // Turns the stored text back into message elements and renders them again, so the
        // clipboard gets the same form the bubble shows.
        SpannableStringBuilder text = MessageWrapper.getString(
                MessageWrapper.editable2cvdElems(new SpannableStringBuilder(getText())), context);
        SystemUtil.saveClipBoard(context,text);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    @Override
    public void showMessage(CVDMessage cvdTextMessage) {
        RelativeLayout bubbleView = getBubbleView(cvdTextMessage);
        // Same reattach step as the other chat holders: the reused TextView is removed from the
        // bubble it was in before being added to this one.
        if(tv.getParent()!=null){
            RelativeLayout otherParent = (RelativeLayout) tv.getParent();
            otherParent.removeAllViews();
        }
        //设置气泡背景
        tv.setBackgroundResource(cvdTextMessage.isSelf() ? R.drawable.cvd_ic_self_msg : R.drawable.cvd_ic_other_msg);
        bubbleView.addView(tv);

        SpannableStringBuilder text = MessageWrapper.getString(cvdTextMessage.getMessageElems(),context);
        setText(text);
        tv.setText(text);
        // A new CVDUIConfig is built on every bind, so config changes show up on the next message
        // that is displayed.
        applyConfig(new CVDUIConfig(context),tv,cvdTextMessage.isSelf());
    }

    private void applyConfig(CVDUIConfig config,TextView tv,boolean isSelfMessage) {

        // 文字字体配置
        int bubbleTextSize = config.getCVDBubbleTextSize();
        // 0 counts as unset. setTextSize(float) also uses sp units, so the configured size and the
        // 15 sp default use the same unit.
        if (bubbleTextSize != 0) {
            tv.setTextSize(bubbleTextSize);
        }else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        if(isSelfMessage){
            // 文字颜色配置
            int  bubbleTextColor = config.getCVDSelfBubbleTextColor();
            // 0 is also the int value of fully transparent black, so that colour cannot be
            // configured and gives the default instead.
            if (bubbleTextColor != 0) {
                tv.setTextColor(bubbleTextColor);
            }else {
                tv.setTextColor(Color.parseColor("#ffffff"));
            }

            // 气泡背景配置
            int bubbleDrawable = config.getCVDSelfBubbleDrawable();
            // Replaces the drawable chosen in showMessage only when one is configured.
            if (bubbleDrawable != 0) {
                tv.setBackgroundResource(bubbleDrawable);
            }

            // 气泡背景颜色配置
            int bubbleColor = config.getCVDSelfBubbleBackgroundColor();
            // Runs after the drawable is chosen, so the colour acts on the final background.
            if (bubbleColor != 0) {
                SystemUtil.changeBubbleDrawableColor(tv, bubbleColor);
            }
        }else {
            // 文字颜色配置
            int  bubbleTextColor = config.getCVDOthersBubbleTextColor();
            if (bubbleTextColor != 0) {
                tv.setTextColor(bubbleTextColor);
            }else {
                tv.setTextColor(Color.parseColor("#8B8B8B"));
            }

            // 气泡背景配置
            int bubbleDrawable = config.getCVDOtherBubbleDrawable();
            if (bubbleDrawable != 0) {
                tv.setBackgroundResource(bubbleDrawable);
            }

            // 气泡背景颜色配置
            int bubbleColor = config.getCVDOthersBubbleBackgroundColor();
            if (bubbleColor != 0){
                SystemUtil.changeBubbleDrawableColor(tv,bubbleColor);
            }
        }

    }



}
