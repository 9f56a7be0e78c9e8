package com.zalverex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tencent.TIMCallBack;
import com.tencent.TIMCloud;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.zalverex.sdk.cvdframework.CVDGlobalListener;
import com.zalverex.sdk.cvdframework.CVDManager;
import com.zalverex.sdk.cvdframework.CVDUIConfig;
import com.zalverex.sdk.cvdframework.GetServiceHismsgInteractor;
import com.zalverex.sdk.cvdframework.Local;
import com.zalverex.sdk.cvdframework.WechatEmotion;
import com.zalverex.sdk.cvdframework.cvdconversation.NormalConversation;
import com.zalverex.sdk.cvdframework.cvdevents.CVDGroupSystemEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDUserEvent;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.GetMessageResultEvent;
import com.zalverex.sdk.cvdframework.cvdexception.NoMoreException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDImageMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDNotifyMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDTextMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDUrlMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDFaceElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDImageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDMessageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.tim.behaviordelegate.ConversationFactory;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;
import com.zalverex.sdk.widget.TitlePosition;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends ChatTestSupport {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Holds whatever arrives, from EventBus and from callbacks alike; tests count its size to know
     * when to stop waiting.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe(sticky = true)
    public void onEvent(Object event) {
        events.add(event);
    }

    private List<GetMessageResultEvent> pages() {
        List<GetMessageResultEvent> pages = new ArrayList<>();
        for (Object event : events) {
            if (event instanceof GetMessageResultEvent) pages.add((GetMessageResultEvent) event);
        }
        return pages;
    }

    /**
     * The visitor signed in to the IM alone, in a group with the agent.
     */
    private void imSignIn(String groupName, String introduction) throws Exception {
        initHost();
        TIMUser user = new TIMUser();
        user.setIdentifier("visitor");
        // The callbacks are left empty; nothing here checks the login result.
        TIMManager.getInstance().login(1, user, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // groupName and introduction let a test choose what the conversation factory parses, as
        // groupInfoGivesNameAndDialogOrAnError does.
        TIMCloud.createGroup("g1", groupName, introduction, Arrays.asList("visitor", AGENT));
        waitFor(() -> true);
    }

    /**
     * A custom element carries a desc that names its kind and data in UTF-8.
     */
    private static TIMCustomElem custom(String desc, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(desc);
        elem.setData(data.getBytes(UTF_8));
        return elem;
    }

    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    /**
     * A face from a newer set than the SDK's.
     */
    private static TIMFaceElem unknownFace() {
        TIMFaceElem face = new TIMFaceElem();
        face.setIndex(0x1F9FF);
        face.setData("[?]".getBytes(UTF_8));
        return face;
    }

    private File picture() throws Exception {
        File file = new File(app.getCacheDir(), "picture.png");
        new FileOutputStream(file).close();
        return file;
    }

    /**
     * Posting stores the message and delivers it to g1's members. The returned IM message is then
     * converted directly, independent of any listener.
     */
    private static CVDMessage received(String sender, com.tencent.TIMElem... elems) {
        return MessageWrapper.tim2cvd(TIMCloud.post("g1", sender, elems));
    }

    @Test
    public void imMessagesBecomeChatMessages() throws Exception {
        imSignIn("Visitor@1", "");
        TIMFaceElem face = new TIMFaceElem();
        face.setIndex(0x1F600);
        // Five elements go in but only two come out as elements: the text and the known face. The
        // face from the newer set is dropped. The msgMark and wxGroupMsg customs set the mark to 2
        // and the sender nick instead of becoming elements.
        CVDMessage textAndFace = received(AGENT, text("hi"), face, unknownFace(), custom("msgMark", "2"), custom("wxGroupMsg", "Wx Nick"));
        assertTrue(textAndFace instanceof CVDTextMessage);
        assertEquals("hi", ((CVDTextElem) textAndFace.getMessageElems().get(0)).getText());
        assertEquals("[微笑]", ((CVDFaceElem) textAndFace.getMessageElems().get(1)).getDisplaySummary());
        assertEquals(2, textAndFace.getMessageElems().size());
        assertEquals(2, textAndFace.getMark());
        assertEquals("Wx Nick", textAndFace.getSenderProfile().getNick());
        assertEquals("g1", textAndFace.getGroupId());
        assertFalse(textAndFace.isSelf());

        // A URL custom without a title is left out, so only the first one becomes an element.
        CVDMessage link = received(AGENT, custom("urlMessage", "{\"url\":\"u\",\"title\":\"t\",\"image\":\"i\",\"description\":\"d\"}"),
                custom("urlMessage", "{\"url\":\"no title\"}"));
        assertTrue(link instanceof CVDUrlMessage);
        assertEquals(1, link.getMessageElems().size());
        assertEquals("t", ((CVDUrlElem) link.getMessageElems().get(0)).getTitle());

        TIMImageElem image = new TIMImageElem();
        // An empty picture file still gives three image variants, the second a THUMB, and none
        // marked original.
        image.setPath(picture().getPath());
        CVDMessage picture = received(AGENT, image);
        CVDImageElem imageElem = (CVDImageElem) picture.getMessageElems().get(0);
        assertTrue(picture instanceof CVDImageMessage);
        assertEquals(3, imageElem.getCvdImages().size());
        assertEquals(CVDImageElem.THUMB, imageElem.getCvdImages().get(1).getType());
        assertFalse(imageElem.isOri());

        // An admin text in the group that Local holds becomes a notify message. With no group set,
        // this admin text stays a text message, but its content is replaced by the fixed prompt
        // asserted below.
        Local.getInstance().setGroup("g1");
        assertTrue(received("admin", text("agent changed")) instanceof CVDNotifyMessage);
        Local.getInstance().setGroup("");
        assertTrue(received("admin", text("开始会话")) instanceof CVDTextMessage);
        assertEquals("提示: 顾客已上线，请及时服务哦!", ((CVDTextElem) received("admin", text("开始会话")).getMessageElems().get(0)).getText());
    }

    @Test
    public void chatMessagesBecomeImMessagesAndBack() throws Exception {
        imSignIn("Visitor@1", "");
        // The elements pass through the editor form, a styled string and back again, so faces
        // survive as face elements.
        CVDMessage marked = new CVDTextMessage("g1", 0, true, "1700000000", CVDMessage.CVDMessageStatus.Sending);
        marked.addElems(MessageWrapper.editable2cvdElems(MessageWrapper.getString(Arrays.<CVDMessageElem>asList(
                textElem("a "), faceElem(0x1F60A), textElem(" b")), app)));
        marked.setMark(2);
        // The mark travels as a fourth, msgMark custom element after the three content elements.
        // The summary leaves it out and shows faces as their bracketed names.
        TIMMessage tim = MessageWrapper.cvd2timMessage(marked);
        assertEquals(4, tim.getElementCount());
        assertEquals("a ", ((TIMTextElem) tim.getElement(0)).getText());
        assertEquals(0x1F60A, ((TIMFaceElem) tim.getElement(1)).getIndex());
        assertEquals(" b", ((TIMTextElem) tim.getElement(2)).getText());
        assertEquals("msgMark", ((TIMCustomElem) tim.getElement(3)).getDesc());
        assertEquals("a [幸福] b", MessageWrapper.getTIMSummary(tim));

        // a face put in front of one inserted earlier
        SpannableStringBuilder typed = new SpannableStringBuilder("[微笑]x[幸福]");
        // [微笑] spans 0 to 4, x sits at 4 and [幸福] spans 5 to 9; the later span is set first.
        typed.setSpan(new ImageSpan(app, R.mipmap.emo0), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        typed.setSpan(new ImageSpan(app, R.mipmap.emo0), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Elements come out in text order, not span order. The face identity comes from the
        // bracketed text, since both spans use the same drawable.
        List<CVDMessageElem> shown = MessageWrapper.editable2cvdElems(typed);
        assertEquals(3, shown.size());
        assertEquals("[微笑]", ((CVDFaceElem) shown.get(0)).getDisplaySummary());
        assertEquals("x", ((CVDTextElem) shown.get(1)).getText());
        // The same text as IM elements: the last one is the face with index 0x1F60A, the one that
        // summarises as [幸福] above.
        List<com.tencent.TIMElem> draft = MessageWrapper.editable2timElems(typed);
        assertEquals(3, draft.size());
        assertEquals(0x1F60A, ((TIMFaceElem) draft.get(2)).getIndex());

        CVDMessage url = new CVDUrlMessage("g1", 0, true, "1700000000", CVDMessage.CVDMessageStatus.Sending);
        CVDUrlElem elem = new CVDUrlElem();
        elem.setUrl("http://shop.test");
        elem.setTitle("Shop");
        elem.setImage("");
        elem.setDescription("all of it");
        url.addElem(elem);
        // The URL message turns into one custom element, and posting that back recovers the URL
        // and the description.
        TIMCustomElem[] custom = {(TIMCustomElem) MessageWrapper.cvd2timMessage(url).getElement(0)};
        CVDUrlElem back = (CVDUrlElem) received(AGENT, custom).getMessageElems().get(0);
        assertEquals("all of it", back.getDescription());
        assertEquals("http://shop.test", back.getUrl());
    }

    private static CVDTextElem textElem(String text) {
        CVDTextElem elem = new CVDTextElem();
        elem.setText(text);
        return elem;
    }

    private static CVDFaceElem faceElem(int index) {
        CVDFaceElem elem = new CVDFaceElem();
        elem.setIndex(index);
        return elem;
    }

    @Test
    public void summaryStopsAfterTheElementThatPassesTwentyFourCharacters() throws Exception {
        initHost();
        List<CVDMessageElem> elems = Arrays.<CVDMessageElem>asList(textElem("0123456789"), textElem("0123456789abcdef"), textElem("more"));
        // Running lengths are 10, then 26. The second element takes the total past 24, so the
        // summary ends there, and it ends in ... only because a third element follows.
        assertEquals("01234567890123456789abcdef...", MessageWrapper.getSummary(elems, app).toString());
        assertEquals("01234567890123456789abcdef", MessageWrapper.getSummary(elems.subList(0, 2), app).toString());
    }

    @Test
    public void timestampShowsOnlyAfterFiveMinutesOrForRobotMarks() {
        // The message is at 1300 s. Against 1000 the gap is 300 s, not enough; at 1301 it is 301 s
        // and the stamp shows. A mark of 1 shows it after only 100 s, and an empty previous stamp
        // shows it too.
        CVDMessage message = new CVDTextMessage("g1", 0, false, "1300", CVDMessage.CVDMessageStatus.SendSucc);
        message.setShouldShowTimeStamp("1000");
        assertFalse(message.isShouldShowTimeStamp());
        message.setTimestampSecond("1301");
        message.setShouldShowTimeStamp("1000");
        assertTrue(message.isShouldShowTimeStamp());
        message.setTimestampSecond("1100");
        message.setMark(1);
        message.setShouldShowTimeStamp("1000");
        assertTrue(message.isShouldShowTimeStamp());
        message.setMark(0);
        message.setShouldShowTimeStamp("");
        assertTrue(message.isShouldShowTimeStamp());
    }

    @Test
    public void wechatEmojiFilterTurnsCodesNamesAndSpanTagsIntoEmoji() {
        SpannableStringBuilder text = new SpannableStringBuilder("a/::) /::)b[撇嘴]c<span class=\"emoji emoji1f604\"></span>[nope]<span></span><span class=\"emoji emojizz\"></span>");
        WechatEmotion.wechatEmojiFilter(text, app);
        // The text changes only where a span tag has a hex code after emoji. Such a tag becomes
        // the character with that code point, here U+1F604 as a surrogate pair. An empty span, a
        // non-hex code and the unknown [nope] stay as typed.
        assertEquals("a/::) /::)b[撇嘴]c\uD83D\uDE04[nope]<span></span><span class=\"emoji emojizz\"></span>", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // Codes and names stay as text under image spans: one covers /::) from 1 to 5, the other
        // starts at 11, where [撇嘴] begins.
        assertEquals(2, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals(11, text.getSpanStart(spans[1]));
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[1]));
    }

    @Test
    public void globalListenerTurnsImEventsIntoConversationEvents() throws Exception {
        imSignIn("Visitor@1", "");
        CVDGlobalListener.getInstance().start(app);
        EventBus.getDefault().register(this);
        // events is expected to get, in turn, the join, the online and offline customs, the
        // invitation and the deletion, then the profile tip.
        TIMCloud.setProfile("agent-8", "Agent Max", "f.png");
        TIMCloud.groupTips("g1", TIMGroupTipsType.Join, "agent-8");
        TIMCloud.groupSystemEvent("g1", TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, null, "",
                "{\"type\":1,\"account\":\"agent-8\",\"info\":\"online\"}".getBytes(UTF_8));
        TIMCloud.groupSystemEvent("g1", TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, null, "",
                "{\"type\":2,\"account\":\"agent-8\",\"info\":\"offline\"}".getBytes(UTF_8));
        TIMCloud.groupSystemEvent("g1", TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, "visitor", "come in", null);
        TIMCloud.groupSystemEvent("g1", TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, null, "", null);
        waitFor(() -> events.size() == 5);
        // The deletion marks the conversation dead; the later profile tip brings
        // isConversationAlive back to true.
        assertFalse(CVDGlobalListener.getInstance().isConversationAlive());
        TIMCloud.profileTips("visitor");
        waitFor(() -> events.size() == 6);
        // The join gives 111, with the joiner's nick as info. Custom types 1 and 2 give 113 and
        // 114, with their info. The invitation gives 115, with the group id as account. The
        // deletion gives 172 and the profile tip 173.
        int[] codes = {111, 113, 114, 115};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], ((CVDUserEvent) events.get(i)).getUserEventType());
        }
        assertEquals("Agent Max", ((CVDUserEvent) events.get(0)).getInfo());
        assertEquals("offline", ((CVDUserEvent) events.get(2)).getInfo());
        assertEquals("g1", ((CVDUserEvent) events.get(3)).getAccount());
        assertEquals(172, ((CVDGroupSystemEvent) events.get(4)).getConversationEventType());
        assertEquals(173, ((CVDGroupSystemEvent) events.get(5)).getConversationEventType());
        assertTrue(CVDGlobalListener.getInstance().isConversationAlive());
    }

    @Test
    public void groupInfoGivesNameAndDialogOrAnError() throws Exception {
        // Group g1 is named 12345 with a JSON introduction: the name comes from n, and the dialog
        // id from the group name, not from id.
        imSignIn("12345", "{\"n\":\"Shop\",\"id\":\"9\",\"t\":\"2\"}");
        TIMCloud.createGroup("g2", "Bob@77", "", Arrays.asList("visitor"));
        TIMCloud.createGroup("g3", "Bad", "{", Arrays.asList(AGENT));
        TIMCloud.createGroup("g4", "Plain", "", Arrays.asList("visitor"));
        TIMCloud.createGroup("g5", "678", "", Arrays.asList("visitor"));
        // Only groups the visitor belongs to are listed, in creation order, so g3 is missing. g1,
        // g2, g4 and g5 land at 0 to 3, and the error for g3 at 4.
        ConversationFactory.getConversations(list -> events.addAll(list), events::add);
        ConversationFactory.getConversation("g3", events::add, events::add);
        waitFor(() -> events.size() == 5);
        assertEquals("Shop", ((NormalConversation) events.get(0)).getName());
        assertEquals("12345", ((NormalConversation) events.get(0)).getDialogId());
        // A name with @ splits into name and dialog id; without @ and without an introduction, the
        // whole name is the dialog id.
        assertEquals("Bob", ((NormalConversation) events.get(1)).getName());
        assertEquals("77", ((NormalConversation) events.get(1)).getDialogId());
        assertEquals("Plain", ((NormalConversation) events.get(2)).getDialogId());
        assertEquals("678", ((NormalConversation) events.get(3)).getDialogId());
        assertTrue(events.get(4) instanceof Exception);
    }

    @Test
    public void historyPagesGiveMessagesImageVariantsOrNoMore() throws Exception {
        initHost();
        CVDManager.getInstance().login((ok, e) -> events.add(ok));
        waitFor(() -> !events.isEmpty());
        EventBus.getDefault().register(this);
        // No messages are stored yet, so the first page is a NoMoreException.
        new GetServiceHismsgInteractor().params("1000", 20, 0, UserInfo.getInstance().getUid(), UserInfo.getInstance().getTicket()).excute();
        waitFor(() -> pages().size() == 1);
        assertTrue(pages().get(0).getException() instanceof NoMoreException);

        TIMImageElem image = new TIMImageElem();
        image.setPath(picture().getPath());
        TIMCloud.post(group(), AGENT, image);
        TIMCloud.post(group(), AGENT, text("second"), unknownFace());
        TIMCloud.post(group(), AGENT, custom(null, "no desc"));
        new GetServiceHismsgInteractor().params("1000", 20, 0, UserInfo.getInstance().getUid(), UserInfo.getInstance().getTicket()).excute();
        waitFor(() -> pages().size() == 2);
        // The page lists the newest message first. The custom with no desc gives a message with no
        // elements, and the text keeps only its text element. The image, posted first, comes last
        // with THUMB and LARGE variants.
        GetMessageResultEvent page = pages().get(1);
        assertTrue(page.isSuc());
        assertEquals("1000", page.getDialogId());
        assertTrue(page.getCvdMessageList().get(0).getMessageElems().isEmpty());
        assertEquals("second", ((CVDTextElem) page.getCvdMessageList().get(1).getMessageElems().get(0)).getText());
        CVDImageElem elem = (CVDImageElem) page.getCvdMessageList().get(2).getMessageElems().get(0);
        assertEquals(3, elem.getCvdImages().size());
        assertEquals(CVDImageElem.THUMB, elem.getCvdImages().get(1).getType());
        assertEquals(CVDImageElem.LARGE, elem.getCvdImages().get(2).getType());
        assertEquals("Agent Lily", page.getCvdMessageList().get(2).getSenderProfile().getNick());
    }

    @Test
    public void titlePositionFallsBackToTheMiddle() {
        CVDUIConfig config = new CVDUIConfig(app);
        config.setCVDtoolbarTitlePosition(TitlePosition.POSITION_RIGHT);
        assertEquals(TitlePosition.POSITION_RIGHT, config.getCVDtoolbarTitlePosition());
        // 5 is no known position, so the getter falls back to the middle.
        config.setCVDtoolbarTitlePosition(5);
        assertEquals(TitlePosition.POSITION_MIDDLE, config.getCVDtoolbarTitlePosition());
    }
}
