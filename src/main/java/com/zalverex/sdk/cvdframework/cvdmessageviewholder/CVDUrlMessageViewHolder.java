/*
 * Shows a link preview (icon, title and description) in a layout inflated once per holder and
 * moved into the current bubble on each bind. showMessage reads the first element as a CVDUrlElem,
 * stores its URL for copying, fills title and description, and either loads the icon with Picasso
 * or shows the default icon. It also sets a click that opens the link with ACTION_VIEW.
 * onCopyClick copies the stored url, so it reflects the message last shown.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalverex.sdk.R;
import timber.log.Timber;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;
import com.zalverex.sdk.utils.SystemUtil;

public class CVDUrlMessageViewHolder extends CVDChatMessageViewHolder {

    private ImageView cvdIvUrlPre;
    private TextView cvdTvUrlTitlePre;
    private TextView cvdTvUrlTextPre;
    private View view;
    private String url = "";
    private boolean hasAdded;
    private Context context;

    public CVDUrlMessageViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        this.context = context;
        Timber.tag("MessageContainer").d("========|||||created||||=========>");

        // With a null root, the inflater ignores the layout parameters on the XML root, and
        // addView later gives the view default ones.
        view = LayoutInflater.from(context).inflate(R.layout.cvd_url_message_item, null);
        findId(view);
    }

    @Override
    protected void onCopyClick() {
        SystemUtil.saveClipBoard(context,getUrl());
    }

    @Override
    public void showMessage(CVDMessage cvdUrlMessage) {

        RelativeLayout bubbleView = getBubbleView(cvdUrlMessage);
        // The preview view may still be in the bubble of the message shown before, and a view
        // cannot have two parents. The old bubble is emptied first.
        if(view.getParent()!=null){
            RelativeLayout otherParent = (RelativeLayout) view.getParent();
            otherParent.removeAllViews();
        }
        bubbleView.addView(view);

        // Only the first element is read, and it must be a CVDUrlElem or the cast fails.
        final CVDUrlElem cvdUrlElem = (CVDUrlElem) cvdUrlMessage.getMessageElems().get(0);

        setUrl(cvdUrlElem.getUrl());
        // Concatenating with "" turns a null description into the visible text "null".
        setContent(cvdUrlElem.getDescription()+"");
        setTitle(cvdUrlElem.getTitle());
        // Without an image URL the placeholder replaces the icon of the message shown before.
        if(!TextUtils.isEmpty(cvdUrlElem.getImage())){
            setIcon(cvdUrlElem.getImage());
        } else {
            // Cancelling stops an earlier icon load for the reused ImageView from arriving after
            // the placeholder is set.
            Picasso.with(context).cancelRequest(cvdIvUrlPre);
            cvdIvUrlPre.setImageResource(R.drawable.cvd_ic_default_url_icon);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the element captured at bind time, not the url field, though both hold the
                // same value after showMessage.
                String s = cvdUrlElem.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW leaves the choice of app to the system based on the parsed URI; a
                // link that no app opens does nothing.
                intent.setData(Uri.parse(s));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.d(e, "No app opens %s", s);
                }
            }
        });


    }

    private void findId(View view) {
       cvdIvUrlPre = (ImageView) view.findViewById(R.id.cvd_iv_url_pre);
        cvdTvUrlTitlePre = (TextView) view.findViewById(R.id.cvd_tv_url_title_pre);
       cvdTvUrlTextPre = (TextView) view.findViewById(R.id.cvd_tv_url_text_pre);
    }


    public void setIcon(String s){
        // An empty string does nothing here, so showMessage handles that case itself.
        if(!TextUtils.isEmpty(s)){
            Picasso.with(context)
                    .load(s)
                    .placeholder(R.drawable.cvd_ic_default_url_icon)
                    .into(cvdIvUrlPre);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String t){
        // A null title is shown as the text "null" because of the concatenation.
        cvdTvUrlTitlePre.setText(t+"");
    }

    /**
     * 设置内容
     */
    public void setContent(String s) {
        cvdTvUrlTextPre.setText(s);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
