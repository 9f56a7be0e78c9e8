/*
 * Renders a divider row from the cvd_his_line layout into one TextView, using the text that
 * MessageWrapper.getString builds from the message's elements. It accepts any CVDMessage; a
 * CVDDividerMessage carries its description in its single text element.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;

public class CVDDividerMessageViewHolder extends CVDBaseMessageViewHolder{
    private TextView cvdHisDivider;
    private Context context;

    public CVDDividerMessageViewHolder(Context context ,ViewGroup viewGroup){
        super(context, viewGroup, R.layout.cvd_his_line);
        this.context = context;
        // Looked up once here so binding only needs to set text.
        cvdHisDivider = (TextView) itemView.findViewById(R.id.cvd_his_divider);
    }

    @Override
    public void showMessage(CVDMessage message) {
        // No timestamp or sender handling, so fields a divider leaves empty are never read.
        SpannableStringBuilder line = MessageWrapper.getString(message.getMessageElems(), context);
        // Set even when empty, so no text of the previous message bound to this holder stays.
        cvdHisDivider.setText(line);
    }
}
