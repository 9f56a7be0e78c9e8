/*
 * Base RecyclerView holder for chat rows that inflates a given layout and leaves rendering to
 * showMessage, typed by the message class it handles.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

public abstract class CVDBaseMessageViewHolder<T extends CVDMessage> extends RecyclerView.ViewHolder{

    public CVDBaseMessageViewHolder(Context context, ViewGroup root, @LayoutRes int resource) {
        // attachToRoot false lets RecyclerView attach the view itself, while root still supplies
        // the layout parameters.
        super(LayoutInflater.from(context).inflate(resource, root, false));
    }

    public abstract void showMessage(T message);
}
