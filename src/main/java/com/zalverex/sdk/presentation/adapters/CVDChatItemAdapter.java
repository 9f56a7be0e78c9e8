/*
 * Feeds CVDMessage items to a RecyclerView, picking one view-holder class per message type and
 * passing each bound message to the holder's showMessage. getItemViewType returns the item's type,
 * onCreateViewHolder maps that type back to a holder class, and onBindViewHolder fills the holder
 * after the base adapter's own binding.
 */
package com.zalverex.sdk.presentation.adapters;

import android.view.ViewGroup;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDBaseMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDDividerMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDImageMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDNoticeMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDTextMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDUrlMessageViewHolder;

public class CVDChatItemAdapter extends GenericRecyclerViewAdapter<CVDMessage, CVDBaseMessageViewHolder<CVDMessage>> {
    @Override
    public CVDBaseMessageViewHolder<CVDMessage> onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types are the message types
        if (viewType == CVDMessage.CVDMessageType.TEXT) {
            return new CVDTextMessageViewHolder(parent.getContext(), parent);
        } else if (viewType == CVDMessage.CVDMessageType.HTML) {
            // HTML messages are rendered by the URL holder.
            return new CVDUrlMessageViewHolder(parent.getContext(), parent);
        } else if (viewType == CVDMessage.CVDMessageType.IMAGE) {
            return new CVDImageMessageViewHolder(parent.getContext(), parent);
        } else if (viewType == CVDMessage.CVDMessageType.NOTICE) {
            return new CVDNoticeMessageViewHolder(parent.getContext(), parent);
        } else if (viewType == CVDMessage.CVDMessageType.DIVIDER) {
            return new CVDDividerMessageViewHolder(parent.getContext(), parent);
        } else {
            // Any type not listed above falls back to the text holder, so an unrecognized message
            // type still gets a holder.
            return new CVDTextMessageViewHolder(parent.getContext(), parent);
        }
    }

    @Override
    public void onBindViewHolder(CVDBaseMessageViewHolder<CVDMessage> holder, int position) {
        super.onBindViewHolder(holder, position);
        // Null items skip showMessage; getItemViewType gives them the text type, so they still get
        // a text holder.
        if (getItem(position) != null) {
            holder.showMessage(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item maps to the text holder's type.
        return getItem(position) == null ? CVDMessage.CVDMessageType.TEXT : getItem(position).getType();
    }
}
