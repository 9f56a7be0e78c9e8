/*
 * Shared holder for ordinary chat bubbles that inflates cvd_item_message and looks up its views
 * once. getBubbleView sets the timestamp row, picks the left panel for others' messages or the
 * right panel for one's own, empties that panel's content container and returns it for the
 * subclass to fill. boundMessage records the last message passed in, so profile lookups that
 * finish after the holder is reused drop their results. A long press opens a context menu with one
 * item, whose click calls the subclass's onCopyClick.
 */
package com.zalverex.sdk.cvdframework.cvdmessageviewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.utils.SystemUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

public abstract class CVDChatMessageViewHolder extends CVDBaseMessageViewHolder implements View.OnCreateContextMenuListener {

    private CircleImageView leftAvatar, rightAvatar;
    private TextView rightDesc, senderNick, tvTimeStamp;
    private RelativeLayout leftMessage, rightMessage, rightPanel, sendStatus;
    private ImageView sendError;
    private ProgressBar sending;
    private LinearLayout leftPanel,rightContainer;
    private Context context;
    /**
     * Compared by identity in the profile callbacks; it is only ever set in getBubbleView.
     */
    private CVDMessage boundMessage;

    public CVDChatMessageViewHolder(Context context, ViewGroup root) {
        super(context, root, R.layout.cvd_item_message);
        this.context = context;
        itemView.setOnCreateContextMenuListener(this);
        // Must run after super, which is what sets itemView.
        bindView();
    }

    /**
     * For messages from others the sender profile and its uid must be non-null, because
     * getUid().equals is called directly.
     */
    protected RelativeLayout getBubbleView(final CVDMessage msg) {

        boundMessage = msg;
        SpannableStringBuilder time = msg.getDisPlayTime(context);

        if (!TextUtils.isEmpty(time)) {
            tvTimeStamp.setText(msg.getDisPlayTime(context));
            tvTimeStamp.setVisibility(View.VISIBLE);
        } else {
            tvTimeStamp.setVisibility(View.GONE);
        }
        if (!msg.isSelf()) {
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.GONE);
            // Recycled holders keep the previous row's views, so the container is emptied before
            // the caller adds new content.
            leftMessage.removeAllViews();
            senderNick.setVisibility(View.VISIBLE);
            final CVDSenderProfile senderProfile = msg.getSenderProfile();
            // An avatar still loading for the message this holder showed before must not land here.
            Picasso.with(context).cancelRequest(leftAvatar);
            // The uid "admin" gets the bundled robot avatar and the stored nick, with no network
            // load.
            if (msg.getSenderProfile().getUid().equals("admin")) {
                leftAvatar.setImageResource(R.drawable.cvd_ic_default_robot);
                senderNick.setText(senderProfile.getNick());
            } else {
                // Both avatar and nick must be present to skip the lookup; if either is empty the
                // profile is fetched from the server.
                if (!TextUtils.isEmpty(senderProfile.getAvatar()) && !TextUtils.isEmpty(senderProfile.getNick())) {
                    Picasso.with(context).load(SystemUtil.getFullUrl(msg.getSenderProfile().getAvatar())).placeholder(R.drawable.cvd_ic_default_bavatar).into(leftAvatar);
                    senderNick.setText(senderProfile.getNick());
                } else {
                    List<String> names = Arrays.asList(new String[]{senderProfile.getUid()});
                    // The previous row's avatar and nick are cleared while the lookup runs.
                    leftAvatar.setImageResource(R.drawable.cvd_ic_default_bavatar);
                    senderNick.setText(senderProfile.getNick());
                    // The callback is asynchronous and writes into this holder's views when it
                    // returns, unless the holder has been bound to another message meanwhile.
                    TIMFriendshipManager.getInstance().getUsersProfile(names, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int i, String s) {
                            if (boundMessage != msg) return;
                            leftAvatar.setImageResource(R.drawable.cvd_ic_default_bavatar);
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            if (boundMessage != msg) return;
                            // Only the first returned profile is used; an empty list resets the
                            // avatar to the default.
                            if (timUserProfiles.size() > 0) {
                                if (!TextUtils.isEmpty(timUserProfiles.get(0).getFaceUrl())) {
                                    String faceUrl = timUserProfiles.get(0).getFaceUrl();
                                    Picasso.with(CVDChatMessageViewHolder.this.context).load(SystemUtil.getFullUrl(faceUrl)).placeholder(R.drawable.cvd_ic_default_bavatar).into(leftAvatar);
                                }
                                // An empty server nick keeps the nick already set from the local
                                // profile.
                                if (!TextUtils.isEmpty(timUserProfiles.get(0).getNickName()))
                                    senderNick.setText(timUserProfiles.get(0).getNickName());
                            } else {
                                leftAvatar.setImageResource(R.drawable.cvd_ic_default_bavatar);
                            }
                        }
                    });
                }
            }
            return leftMessage;
        } else {
            rightPanel.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.GONE);
            senderNick.setVisibility(View.GONE);
            rightMessage.removeAllViews();
            // Both visibilities are set every time, so a recycled holder never keeps the previous
            // message's status icons.
            sending.setVisibility(msg.getMessageStatus() == CVDMessage.CVDMessageStatus.Sending ? View.VISIBLE : View.GONE);
            sendError.setVisibility(msg.getMessageStatus() == CVDMessage.CVDMessageStatus.SendFail ? View.VISIBLE : View.GONE);
            // Own messages always show the signed-in user's avatar from UserInfo, not the profile
            // stored on the message.
            String headUrl = UserInfo.getInstance().getAvatar();
            if (!TextUtils.isEmpty(headUrl)) {

                // The check looks for "http" anywhere in the string; any value without it gets the
                // "http:" prefix before SystemUtil.getFullUrl.
                if (!headUrl.contains("http")) {
                    headUrl = "http:" + headUrl;
                }
                Picasso.with(context).load(SystemUtil.getFullUrl(headUrl)).placeholder(R.drawable.cvd_ic_default_bavatar).into(rightAvatar);
            }
            return rightMessage;
        }
    }

    /**
     * Each cast must match the view type in cvd_item_message, or a ClassCastException is thrown
     * when the holder is built.
     */
    private void bindView() {
        leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
        rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
        leftPanel = (LinearLayout) itemView.findViewById(R.id.leftPanel);
        rightPanel = (RelativeLayout) itemView.findViewById(R.id.rightPanel);
        sending = (ProgressBar) itemView.findViewById(R.id.sending);
        sendError = (ImageView) itemView.findViewById(R.id.sendError);
        leftAvatar = (CircleImageView) itemView.findViewById(R.id.leftAvatar);
        rightAvatar = (CircleImageView) itemView.findViewById(R.id.rightAvatar);
        tvTimeStamp = (TextView) itemView.findViewById(R.id.tv_timestamp);
        rightDesc = (TextView) itemView.findViewById(R.id.rightDesc);
        senderNick = (TextView) itemView.findViewById(R.id.senderNick);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The item is added each time the menu is built, so one copy entry appears per long press.
        MenuItem copy = contextMenu.add("\u590d\u5236");
        copy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onCopyClick();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Takes no argument and boundMessage is private, so a subclass must keep its own reference to
     * whatever it copies.
     */
    protected abstract void onCopyClick();
}
