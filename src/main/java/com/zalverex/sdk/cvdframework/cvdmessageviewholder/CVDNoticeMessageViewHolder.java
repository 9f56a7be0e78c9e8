/*
 * Shows a notice line with no bubble, using the layout cvd_notice_message_item. showMessage makes
 * the TextView visible and sets it to the text MessageWrapper builds from all of the message's
 * elements.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;

public class CVDNoticeMessageViewHolder extends CVDBaseMessageViewHolder {
    private TextView cvdTvNotice;
    private Context context;
    public CVDNoticeMessageViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.cvd_notice_message_item);
        this.context = context;
        cvdTvNotice = (TextView) itemView.findViewById(R.id.cvd_tv_notice);
    }
    @Override
    public void showMessage(CVDMessage cvdMessage) {
        // Visibility is set again on every bind because the holder is reused.
        cvdTvNotice.setVisibility(View.VISIBLE);
        cvdTvNotice.setText(MessageWrapper.getString(cvdMessage.getMessageElems(), context));
    }
}
