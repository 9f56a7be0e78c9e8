/*
 * Robolectric tests that drive the conversation screen end to end. Each test calls `initHost`,
 * then opens the chat and waits for sign-in and the welcome row. It then types, taps, posts agent
 * messages or group events into `TIMCloud`, and checks the adapter rows, the messages `TIMCloud`
 * stored for the group, started intents, toasts, dialogs and notifications. Anything that arrives
 * asynchronously is waited for with `waitFor`, which runs the main looper until the condition
 * holds. Row 0 is always the divider and row 1 the welcome, so the first message a test adds is
 * row 2.
 */
package com.zalverex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.TIMCloud;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.zalverex.sdk.cvdframework.CVDUIConfig;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDImageMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDTextMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDUrlMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDImageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDImageMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDTextMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.presentation.CVDConversationActivity;
import com.zalverex.sdk.presentation.CVDImagePreviewActivity;
import com.zalverex.sdk.presentation.CVDImageViewActivity;
import com.zalverex.sdk.widget.CVDCustomDialog;
import com.zalverex.sdk.widget.CommonMonitorEditText;
import com.zalverex.sdk.widget.CustomSwipeRefresh;
import com.zalverex.sdk.widget.input.CVDSDKChatInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatTestSupport {

    /**
     * Wraps a string in a text element, ready to post through `TIMCloud.post`.
     */
    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    /**
     * The input widget is the first child of its container frame; the cast fails if anything else
     * sits there.
     */
    private static CVDSDKChatInput chatInput(Activity activity) {
        return (CVDSDKChatInput) ((FrameLayout) activity.findViewById(R.id.cvd_fl_chat_input_container)).getChildAt(0);
    }

    /**
     * New messages are appended, so the last adapter item is the one most recently sent or
     * received.
     */
    private static CVDMessage last(CVDConversationActivity activity) {
        return adapter(activity).getItem(adapter(activity).getItemCount() - 1);
    }

    /**
     * The row's view, laid out.
     */
    private static View row(CVDConversationActivity activity, int position) throws Exception {
        // A `RecyclerView` only creates holders for positions on screen, so the list scrolls
        // first. `waitFor` then runs the layout pass, because until it runs
        // `findViewHolderForAdapterPosition` returns null.
        RecyclerView list = activity.findViewById(R.id.cvd_list);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * What the pull-down gesture does: the spinner shows and the listener is told.
     */
    private static void pull(CustomSwipeRefresh refresh) throws Exception {
        // The listener is held in a private field of `SwipeRefreshLayout`, so reflection fetches
        // it and `onRefresh` is called without going through touch handling.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on before the listener runs so the tests can check that the
        // screen turns it off again when loading ends.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Messages stored for the group in the order they were sent, so index 0 is the first one this
     * test sent.
     */
    private static List<TIMMessage> stored(String group) {
        return TIMCloud.getMessages(group);
    }

    /**
     * Throws `ClassCastException` if that element is a face, image or custom element rather than
     * text.
     */
    private static String textOf(TIMMessage message, int elem) {
        return ((TIMTextElem) message.getElement(elem)).getText();
    }

    /**
     * Writes a four-byte header, then `setLength` pads the file with zeros to exactly `size`
     * bytes. The size checks therefore see the requested value: 2048 bytes is labelled 2K, and
     * 11*1024*1024 is refused.
     */
    private File imageFile(long size) throws Exception {
        File file = new File(app.getCacheDir(), "photo-" + size + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        new RandomAccessFile(file, "rw").setLength(size);
        return file;
    }

    /**
     * A landscape photo that the camera marked as turned by 270 degrees.
     */
    private File turnedPhoto() throws Exception {
        // A 40x20 landscape JPEG whose EXIF orientation asks for a 270 degree turn; shown
        // correctly, it must come out as 20 wide and 40 tall.
        File file = new File(app.getCacheDir(), "turned.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        return file;
    }

    /**
     * True only if the shown bitmap is taller than it is wide, which for `turnedPhoto` means the
     * EXIF turn was applied. The untouched 40x20 bitmap gives false.
     */
    private static boolean showsUpright(Activity activity, int imageId) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
        return shown.getHeight() > shown.getWidth();
    }

    /**
     * A sent-successfully text message in group g1 with the given sender profile, used to bind a
     * text row directly.
     */
    private static CVDMessage textFrom(CVDSenderProfile sender) {
        CVDMessage message = new CVDTextMessage("g1", 1, false, "1700000000", CVDMessage.CVDMessageStatus.SendSucc);
        message.setSenderProfile(sender);
        CVDTextElem elem = new CVDTextElem();
        elem.setText("hi");
        message.addElem(elem);
        return message;
    }

    /**
     * An image message in g1 with a local path and a list of remote sizes. A null list builds a
     * message with no remote images at all.
     */
    private static CVDMessage picture(String path, List<CVDImageElem.CVDImage> images) {
        CVDMessage message = new CVDImageMessage("g1", 1, true, "1700000000", CVDMessage.CVDMessageStatus.SendSucc);
        CVDImageElem elem = new CVDImageElem();
        elem.setPath(path);
        elem.setCvdImages(images);
        message.addElem(elem);
        return message;
    }

    @Test
    public void aReusedRowShowsOnlyTheMessageItIsBoundTo() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        RecyclerView list = activity.findViewById(R.id.cvd_list);
        // The holders are built by hand and `showMessage` is called twice on each, which imitates
        // a recycled row being bound to a second message.
        CVDTextMessageViewHolder textRow = new CVDTextMessageViewHolder(activity, list);
        textRow.showMessage(textFrom(new CVDSenderProfile("", "", AGENT)));
        // The first bind names the sender only by uid, which may start a lookup; the second names
        // a different sender outright.
        textRow.showMessage(textFrom(new CVDSenderProfile("Agent Max", "http://127.0.0.1:1/max.png", "agent-8")));
        // Runs the looper once so any work left over from the first bind finishes before the
        // check; the nick must still come from the later bind.
        waitFor(() -> true);
        assertEquals("Agent Max", ((TextView) textRow.itemView.findViewById(R.id.senderNick)).getText().toString());

        CVDImageMessageViewHolder imageRow = new CVDImageMessageViewHolder(activity, list);
        // The turned photo exists on disk, so the row shows a picture.
        imageRow.showMessage(picture(turnedPhoto().getPath(), Arrays.asList(new CVDImageElem.CVDImage("http://127.0.0.1:1/a.png", CVDImageElem.LARGE))));
        ImageView image = (ImageView) ((ViewGroup) imageRow.itemView.findViewById(R.id.rightMessage)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // A missing file and no remote sizes: the picture from the earlier bind must be cleared
        // rather than left behind.
        imageRow.showMessage(picture(new File(app.getCacheDir(), "gone.png").getPath(), null));
        assertNull(image.getDrawable());
        image.performClick();
        // After the rebind, tapping the image opens the viewer with an empty `largeUrl`, not the
        // earlier message's URL.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("largeUrl"));
    }

    @Test
    public void aFailedSignInOffersOneRetryDialogAlsoAfterARotation() throws Exception {
        // The third argument is false here instead of the true set in `startVendor`, and this test
        // expects the assignment-failure notice to follow.
        vendor.setAgent(AGENT, "Agent Lily", false);
        initHost();
        ActivityController<CVDConversationActivity> controller = org.robolectric.Robolectric.buildActivity(CVDConversationActivity.class).setup();
        waitFor(() -> dialogs(controller.get()).size() == 1);
        // `recreate` goes through the same destroy-and-rebuild that a rotation causes; the check
        // afterwards is that there is still exactly one dialog, not a second on top of the
        // restored one.
        controller.recreate();
        // The restored dialog's view is built later, so the wait also needs `getView` to be
        // non-null before its text is read.
        waitFor(() -> dialogs(controller.get()).size() == 1 && dialogs(controller.get()).get(0).getView() != null);
        TextView notice = dialogs(controller.get()).get(0).getView().findViewById(R.id.cvd_tv_notice);
        assertEquals(app.getString(R.string.cvd_service_assignment_fail), notice.getText().toString());
    }

    /**
     * Collects every `CVDCustomDialog` among the support fragments; the count is what shows
     * whether a dialog was added twice.
     */
    private static List<CVDCustomDialog> dialogs(CVDConversationActivity activity) {
        List<CVDCustomDialog> dialogs = new java.util.ArrayList<>();
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CVDCustomDialog) dialogs.add((CVDCustomDialog) fragment);
        }
        return dialogs;
    }

    @Test
    public void opensSignedInWithDividerWelcomeAgentTitleAndConfiguredBar() throws Exception {
        initHost();
        // Set after `initHost` but before the screen opens, so the activity reads the color when
        // it builds its bar.
        new CVDUIConfig(app).setCVDtoolbarBackgroundColor(0xFF00AA00);
        CVDConversationActivity activity = openChat().get();
        assertEquals(Arrays.asList("以下是最新消息", "Welcome to the shop"), rows(activity));
        assertEquals(0xFF00AA00, ((ColorDrawable) activity.findViewById(R.id.cvd_actionbar).getBackground()).getColor());
        // The title is filled in after the agent lookup answers, so it is waited for rather than
        // asserted at once.
        waitFor(() -> "Agent Lily".equals(((TextView) activity.findViewById(R.id.cvd_tv_tittle)).getText().toString()));
    }

    @Test
    public void sendsTextWithAnEmojiFromThePanel() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        // With an empty input the send button starts disabled.
        assertFalse(chatInput(activity).isSendingBtnEnable());
        CommonMonitorEditText input = activity.findViewById(R.id.cvd_et_input);
        input.setText("hi");
        // The caret goes after "hi" so the emoji is inserted at the end.
        input.setSelection(2);
        RecyclerView emojis = activity.findViewById(R.id.cvd_emoji_list);
        // The emoji panel is not laid out under the test runner until it is measured and laid out
        // by hand. Without that, it has no holder at position 0 to click.
        emojis.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 720, 440);
        emojis.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.cvd_btn_send).performClick();
        // The row shows Sending at once, before the looper has run and before the send has
        // completed.
        assertEquals(CVDMessage.CVDMessageStatus.Sending, last(activity).getMessageStatus());
        assertEquals("hi[微笑]", rows(activity).get(2));
        waitFor(() -> last(activity).getMessageStatus() == CVDMessage.CVDMessageStatus.SendSucc);
        TIMMessage sent = stored(group()).get(0);
        assertEquals("hi", textOf(sent, 0));
        // The sent message is split into a text element followed by a face element, whose index is
        // the same value the agent-message test posts.
        assertEquals(0x1F600, ((TIMFaceElem) sent.getElement(1)).getIndex());
        // The input is emptied once the send has gone through.
        assertEquals("", chatInput(activity).getText().toString());
    }

    @Test
    public void aRefusedSendShowsTheErrorMarkAndATapResendsIt() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        String visitor = UserInfo.getInstance().getUid();
        // Removes the visitor from the group, after which the send is refused and the message ends
        // in SendFail.
        TIMCloud.groupSystemEvent(group(), TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, visitor, "", null);
        ((TextView) activity.findViewById(R.id.cvd_et_input)).setText("are you there?");
        activity.findViewById(R.id.cvd_btn_send).performClick();
        waitFor(() -> last(activity).getMessageStatus() == CVDMessage.CVDMessageStatus.SendFail);
        View row = row(activity, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.sendError).getVisibility());

        // Invites the visitor back, so that the resend which tapping the failed row starts can go
        // through.
        TIMCloud.groupSystemEvent(group(), TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, visitor, "back", null);
        row.performClick();
        // The same last message returns to Sending rather than a new row being added.
        assertEquals(CVDMessage.CVDMessageStatus.Sending, last(activity).getMessageStatus());
        waitFor(() -> last(activity).getMessageStatus() == CVDMessage.CVDMessageStatus.SendSucc);
        // The refused send was never stored, so the resent text is the group's first stored
        // message.
        assertEquals("are you there?", textOf(stored(group()).get(0), 0));
    }

    @Test
    public void aLinkIsSentAsItsPreviewCardOrAsTextWithoutOne() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/shoes", exchange -> {
            // The page carries a title, a description meta tag and an image meta tag; the preview
            // card is built from these.
            byte[] body = ("<html><head><title>Shoes</title><meta name=\"description\" content=\"Red shoes on sale\">"
                    + "<meta property=\"og:image\" content=\"http://127.0.0.1/shoes.png\"></head></html>").getBytes(Charset.forName("UTF-8"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            initHost();
            CVDConversationActivity activity = openChat().get();
            String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/shoes";
            ((TextView) activity.findViewById(R.id.cvd_et_input)).setText(url);
            activity.findViewById(R.id.cvd_btn_send).performClick();
            waitFor(() -> last(activity) instanceof CVDUrlMessage && last(activity).getMessageStatus() == 0);
            // Three rows still: the card takes the place of the typed text instead of being added
            // after it.
            assertEquals(3, adapter(activity).getItemCount());
            assertEquals("Shoes", ((TextView) row(activity, 2).findViewById(R.id.cvd_tv_url_title_pre)).getText().toString());
            TIMCustomElem card = (TIMCustomElem) stored(group()).get(0).getElement(0);
            // The card is stored as a custom element marked "urlMessage", with the page
            // description inside its UTF-8 data.
            assertEquals("urlMessage", card.getDesc());
            assertTrue(new String(card.getData(), "UTF-8").contains("Red shoes on sale"));

            ((TextView) activity.findViewById(R.id.cvd_et_input)).setText("http://127.0.0.1:1/gone");
            activity.findViewById(R.id.cvd_btn_send).performClick();
            waitFor(() -> stored(group()).size() == 2);
            assertEquals("http://127.0.0.1:1/gone", textOf(stored(group()).get(1), 0));
        } finally {
            // Stopped with no delay in `finally`, so a failed assertion does not leave the port
            // open.
            page.stop(0);
        }
    }

    @Test
    public void aPictureFromTheGalleryIsPreviewedAndSentAndOneTooLargeIsRefused() throws Exception {
        // The gallery button checks storage permission, so it is granted before the click.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initHost();
        CVDConversationActivity activity = openChat().get();
        File photo = imageFile(2048);
        activity.findViewById(R.id.rl_send_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
        // Feeds the picked file's URI back to the screen as the gallery's answer, which makes the
        // screen open the preview for a result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The preview is built separately from the intent the screen started, because the test
        // runner does not launch it.
        ActivityController<CVDImagePreviewActivity> previewController = org.robolectric.Robolectric.buildActivity(CVDImagePreviewActivity.class, preview).setup();
        // The "(2K)" in the label is the 2048-byte size of the picked file.
        assertEquals("原图(2K)", ((TextView) previewController.get().findViewById(R.id.cvd_is_ori)).getText().toString());
        previewController.get().findViewById(R.id.cvd_tv_right_title).performClick();
        // Hands the preview's result intent back to the conversation screen, which then sends the
        // picture.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewController.get()).getResultIntent());
        waitFor(() -> last(activity) instanceof CVDImageMessage && last(activity).getMessageStatus() == 0);
        // The stored image element carries three entries in its image list.
        assertEquals(3, ((TIMImageElem) stored(group()).get(0).getElement(0)).getImageList().size());

        Intent turned = CVDImagePreviewActivity.newIntent(activity, turnedPhoto().getPath());
        assertTrue(showsUpright(org.robolectric.Robolectric.buildActivity(CVDImagePreviewActivity.class, turned).setup().get(), R.id.cvd_preview_image));

        // Skips the preview and returns an 11 MiB path straight away: the screen must show the
        // too-large toast and add no row.
        Intent big = new Intent().putExtra("path", imageFile(11 * 1024 * 1024).getPath());
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, big);
        assertEquals(app.getString(R.string.cvd_file_too_large), ShadowToast.getTextOfLatestToast());
        assertEquals(3, adapter(activity).getItemCount());
    }

    @Test
    public void agentMessagesAppearAndInTheBackgroundANotificationCountsThem() throws Exception {
        initHost();
        ActivityController<CVDConversationActivity> controller = openChat();
        CVDConversationActivity activity = controller.get();
        TIMFaceElem face = new TIMFaceElem();
        face.setIndex(0x1F600);
        // The face element carries both an index and its tag text, and the row shows the tag.
        face.setData("[微笑]".getBytes("UTF-8"));
        TIMCustomElem link = new TIMCustomElem();
        link.setDesc("urlMessage");
        link.setData("{\"url\":\"http://shop.test/a\",\"title\":\"A\",\"image\":\"\",\"description\":\"d\"}".getBytes("UTF-8"));
        TIMImageElem image = new TIMImageElem();
        image.setPath(imageFile(100).getPath());
        // Text and face go in one message. The link and the image follow as separate messages, so
        // the list grows from 2 to 5 rows.
        TIMCloud.post(group(), AGENT, text("Hello"), face);
        TIMCloud.post(group(), AGENT, link);
        TIMCloud.post(group(), AGENT, image);
        waitFor(() -> adapter(activity).getItemCount() == 5);
        // Faces show as their tag, the link card as its URL and the image as a placeholder text.
        assertEquals(Arrays.asList("Hello[微笑]", "http://shop.test/a", "[图片]"), rows(activity).subList(2, 5));
        assertEquals("Agent Lily", ((TextView) row(activity, 2).findViewById(R.id.senderNick)).getText().toString());

        // Moves the screen to the background, where new messages are meant to raise notifications
        // instead.
        controller.pause().stop();
        TIMCloud.setProfile("agent-8", "Agent Max", "");
        // A second conversation g2 whose members are the visitor and agent-8, so its message comes
        // from another sender.
        TIMCloud.createGroup("g2", "Max@88", "", Arrays.asList(UserInfo.getInstance().getUid(), "agent-8"));
        TIMCloud.post(group(), AGENT, text("Still there?"));
        TIMCloud.post("g2", "agent-8", text("Bye"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the first one names its own sender, though the second sender's lookup has run meanwhile
        for (int i = 0; i < 200 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Agent Lily", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        // The later message replaces the first notification instead of adding a second one, and
        // its number counts both messages.
        waitFor(() -> shadowOf(notifications).size() == 1 && shadowOf(notifications).getAllNotifications().get(0).number == 2);
        Notification second = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Agent Max", shadowOf(second).getContentTitle().toString());
        // The notification's pending intent holds several intents; the second one carries the
        // group the newest message came from.
        assertEquals("g2", shadowOf(second.contentIntent).getSavedIntents()[1].getStringExtra("groupId"));
    }

    @Test
    public void closedConversationShowsTheBannerAndContinueSignsInAgain() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        CVDSDKChatInput input = chatInput(activity);
        // Deleting the group closes the conversation and the input switches to its closed state.
        TIMCloud.groupSystemEvent(group(), TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, null, "", null);
        waitFor(input::getIsConversationClosed);
        activity.findViewById(R.id.cvd_tv_mid_continue).performClick();
        // The continue button signs in again; the wait ends when the input reopens and the stored
        // dialog id has changed to 1001.
        waitFor(() -> !input.getIsConversationClosed() && "1001".equals(UserInfo.getInstance().getDialogId()));

        TIMCloud.groupSystemEvent(group(), TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, null, "", null);
        waitFor(input::getIsConversationClosed);
        // A profile notice for the visitor's own uid also reopens the conversation.
        TIMCloud.profileTips(UserInfo.getInstance().getUid());
        waitFor(() -> !input.getIsConversationClosed());
    }

    @Test
    public void agentJoiningSetsTheTitleAndLosingTheNetworkShowsTheBanner() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        TIMCloud.setProfile("agent-8", "Agent Max", "");
        // A join notice for agent-8 makes the title take that agent's nick from the profile set
        // just above.
        TIMCloud.groupTips(group(), TIMGroupTipsType.Join, "agent-8");
        waitFor(() -> "Agent Max".equals(((TextView) activity.findViewById(R.id.cvd_tv_tittle)).getText().toString()));

        // A disconnected Wi-Fi network info is attached to the connectivity broadcast, which is
        // what the screen's receiver reads.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        waitFor(() -> activity.findViewById(R.id.tv_net_error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyLoadsOnReturnAndOlderPagesOnPullToRefresh() throws Exception {
        initHost();
        ActivityController<CVDConversationActivity> first = openChat();
        // 22 agent messages plus the divider and welcome give 24 rows.
        for (int i = 1; i <= 22; i++) {
            TIMCloud.post(group(), AGENT, text("m" + i));
        }
        waitFor(() -> adapter(first.get()).getItemCount() == 24);
        first.pause().stop().destroy();

        // A fresh screen loads history instead of the live session; only the newest 20 of the 22
        // come back, so it starts at m3.
        CVDConversationActivity activity = org.robolectric.Robolectric.buildActivity(CVDConversationActivity.class).setup().get();
        waitFor(() -> adapter(activity).getItemCount() == 20);
        assertEquals("m3", rows(activity).get(0));
        assertEquals("m22", rows(activity).get(19));

        CustomSwipeRefresh refresh = activity.findViewById(R.id.refresh);
        // The first pull loads the two older messages m1 and m2 in front, which gives 22 rows, and
        // the spinner is turned off.
        pull(refresh);
        waitFor(() -> adapter(activity).getItemCount() == 22);
        assertEquals(Arrays.asList("m1", "m2", "m3"), rows(activity).subList(0, 3));
        assertFalse(refresh.isRefreshing());

        // With nothing older left, a second pull leaves the count at 22 but must still stop the
        // spinner.
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(22, adapter(activity).getItemCount());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndPastedTagsBecomeEmoji() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        // `ContextMenu` is an interface and the platform builder that implements it is not public,
        // so reflection creates one to receive the row's menu items.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(activity);
        // Row 1 is the welcome message; item 0 of its menu copies the text.
        row(activity, 1).createContextMenu(menu);
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Welcome to the shop", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "ok [微笑]"));
        CommonMonitorEditText input = activity.findViewById(R.id.cvd_et_input);
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("ok [微笑]", input.getText().toString());
        ImageSpan[] spans = input.getText().getSpans(0, input.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The pasted tag becomes an image span that starts right after "ok ", at index 3.
        assertEquals(3, input.getText().getSpanStart(spans[0]));
        // Text appended directly is converted too, so the second tag gives a second span.
        input.append("[幸福]");
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        // pasted over a selection, and a clip with no text of its own
        input.setSelection(0, 2);
        // A URI clip has no text of its own, so the paste uses the URI as text and replaces the
        // selected "ok".
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://shop.test/b")));
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("http://shop.test/b [微笑][幸福]", input.getText().toString());
    }

    @Test
    public void draftComesBackOnReturnAndMessagesAreMarkedRead() throws Exception {
        initHost();
        ActivityController<CVDConversationActivity> first = openChat();
        TIMCloud.post(group(), AGENT, text("Hello"));
        // Waits until the agent's message counts as unread before the screen is left.
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.Group, group()).getUnreadMessageNum() == 1);
        ((TextView) first.get().findViewById(R.id.cvd_et_input)).setText("half typed");
        // Going to the background and back keeps the typed draft in the input.
        first.pause().stop().start().resume();
        assertEquals("half typed", chatInput(first.get()).getText().toString());
        first.pause().stop().destroy();
        // Destroying the screen marks the group's messages as read.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.Group, group()).getUnreadMessageNum());

        CVDConversationActivity activity = org.robolectric.Robolectric.buildActivity(CVDConversationActivity.class).setup().get();
        // A new screen instance also brings back the draft, so it is kept beyond one activity.
        assertEquals("half typed", chatInput(activity).getText().toString());
    }

    @Test
    public void tappingAnImageOpensItAndTappingALinkCardOpensTheBrowser() throws Exception {
        initHost();
        CVDConversationActivity activity = openChat().get();
        TIMImageElem image = new TIMImageElem();
        image.setPath(imageFile(100).getPath());
        TIMCustomElem link = new TIMCustomElem();
        link.setDesc("urlMessage");
        link.setData("{\"url\":\"http://shop.test/a\",\"title\":\"A\",\"image\":\"\",\"description\":\"d\"}".getBytes("UTF-8"));
        TIMCloud.post(group(), AGENT, image);
        TIMCloud.post(group(), AGENT, link);
        waitFor(() -> adapter(activity).getItemCount() == 4);

        ((ViewGroup) row(activity, 2).findViewById(R.id.leftMessage)).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CVDImageViewActivity.class.getName(), opened.getComponent().getClassName());
        // The viewer intent carries a `largeUrl` extra.
        assertNotNull(opened.getStringExtra("largeUrl"));

        ((ViewGroup) row(activity, 3).findViewById(R.id.leftMessage)).getChildAt(0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.test/a", browser.getDataString());

        // a link that no installed app opens
        link.setData("{\"url\":\"shop-app://a\",\"title\":\"A\",\"image\":\"\",\"description\":\"d\"}".getBytes("UTF-8"));
        TIMCloud.post(group(), AGENT, link);
        waitFor(() -> adapter(activity).getItemCount() == 5);
        // With activity checking on, starting an intent that nothing resolves would throw. The tap
        // must start nothing and must not fail the test.
        shadowOf(app).checkActivities(true);
        ((ViewGroup) row(activity, 4).findViewById(R.id.leftMessage)).getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent turned = CVDImageViewActivity.newIntent(activity, turnedPhoto().getPath(), "", "", "");
        // The full-screen viewer applies the EXIF turn just as the preview does.
        assertTrue(showsUpright(org.robolectric.Robolectric.buildActivity(CVDImageViewActivity.class, turned).setup().get(), R.id.cvd_image));
    }
}
