package com.zalverex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.TIMCloud;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.zalverex.sdk.cvdframework.CVDManager;
import com.zalverex.sdk.cvdframework.FileLogTree;
import com.zalverex.sdk.cvdframework.GetServiceHismsgInteractor;
import com.zalverex.sdk.cvdframework.Local;
import com.zalverex.sdk.cvdframework.cvdconversation.NormalConversation;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.GetMessageResultEvent;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.IMLoginEvent;
import com.zalverex.sdk.cvdframework.cvdexception.LoginBeforeInitException;
import com.zalverex.sdk.cvdframework.cvdexception.ServiceIllegalException;
import com.zalverex.sdk.cvdframework.cvdexception.TIMException;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class HostTest extends ChatTestSupport {
    /**
     * Shared by every callback in a test; assertions index into it in the order the callbacks are
     * expected to arrive.
     */
    private final List<Object> results = new ArrayList<>();

    private void login() throws Exception {
        CVDManager.getInstance().login((ok, e) -> results.add(ok ? "ok" : e));
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void initStoresTheHostSettingsEncryptedAndSetsUpLoggingAndHttp() {
        initHost();
        assertEquals("shop-src", Local.getInstance().getSrc());
        assertEquals(APP_KEY, Local.getInstance().getKey());
        assertEquals(7, Local.getInstance().getChannel_id());
        // The source must be stored under cvd_src, but never in plain form: an empty value or one
        // containing shop-src fails.
        String stored = app.getSharedPreferences("3sdad23dad232dsddbsd", Context.MODE_PRIVATE).getString("cvd_src", "");
        assertFalse(stored.isEmpty() || stored.contains("shop-src"));
        assertTrue(Timber.forest().get(0) instanceof FileLogTree);
        // 20000 ms is the connect timeout that init gives the shared OkHttp client.
        assertEquals(20000, OkHttpUtils.getOkHttpClient().connectTimeoutMillis());
        assertEquals("Visitor", UserInfo.getInstance().getNickName());
    }

    @Test
    public void loginSignsInToTheServiceAndTheImAndLoadsTheGroup() throws Exception {
        initHost();
        login();
        assertEquals(Collections.singletonList("ok"), results);
        assertEquals(UserInfo.getInstance().getUid(), TIMManager.getInstance().getLoginUser());
        assertEquals("1000", UserInfo.getInstance().getDialogId());
        assertEquals(AGENT, UserInfo.getInstance().getCurrentBAccout());
        assertEquals("Agent Lily", UserInfo.getInstance().getGroupUserProfileMap().get(AGENT).getNick());
    }

    @Test
    public void loginBeforeInitFails() throws Exception {
        login();
        assertTrue(results.get(0) instanceof LoginBeforeInitException);
    }

    @Test
    public void loginWithNoAgentOnlineFails() throws Exception {
        vendor.setAgent(AGENT, "Agent Lily", false);
        initHost();
        login();
        // With the only agent offline the login reports some exception and the IM sign-in never
        // happens, so the IM login user stays empty.
        assertTrue(results.get(0) instanceof Exception);
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void loginFailsWhenTheGroupIsClosedBeforeItsDetailsLoad() throws Exception {
        initHost();
        // Registered before login so that onLoginStep can delete the group while the login is at
        // its IM step.
        EventBus.getDefault().register(this);
        login();
        assertTrue(results.get(0) instanceof TIMException);
    }

    /**
     * The agent closes the dialog just as the service has answered, before the IM login.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onLoginStep(IMLoginEvent event) {
        // Only the IM step reacts. The deletion reaches every member because user is null, and the
        // group is gone before its details can be fetched.
        if (event.getStatus() == IMLoginEvent.Loginstatus.LOGIN_IM) {
            TIMCloud.groupSystemEvent(group(), TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, null, "", null);
        }
    }

    @Test
    public void conversationApiReadsTheGroupAndProfiles() throws Exception {
        initHost();
        login();
        // results already holds "ok" at 0, so the conversation list adds its one entry at 1, the
        // sender map lands at 2 and the single conversation at 3. These indexes assume the
        // callbacks arrive in call order and that the list has exactly one entry.
        CVDManager.getInstance().getConversations(list -> results.addAll(list), results::add);
        CVDManager.getInstance().getSenderMap(Collections.singletonList(AGENT), results::add, results::add);
        CVDManager.getInstance().getConversation(group(), results::add, results::add);
        waitFor(() -> results.size() == 4);
        NormalConversation conversation = (NormalConversation) results.get(1);
        assertEquals(group(), conversation.getGroupId());
        assertEquals("Visitor", conversation.getName());
        assertEquals("1000", conversation.getDialogId());
        @SuppressWarnings("unchecked")
        Map<String, CVDSenderProfile> senders = (Map<String, CVDSenderProfile>) results.get(2);
        assertEquals("Agent Lily", senders.get(AGENT).getNick());
        assertEquals("1000", ((NormalConversation) results.get(3)).getDialogId());
    }

    @Test
    public void logoutEndsTheImLoginAndTheServiceSession() throws Exception {
        initHost();
        login();
        String uid = UserInfo.getInstance().getUid();
        String ticket = UserInfo.getInstance().getTicket();
        CVDManager.getInstance().logout();
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertEquals("", CVDManager.getInstance().getGroupId());
        // Registered only after login and logout, so onLoginStep cannot close the group during
        // this test's login.
        EventBus.getDefault().register(this);
        // the logout request is not waited for, so ask until its effect shows
        Exception answer = null;
        // Up to 20 tries, 100 ms apart, about two seconds in all. Each try fetches a history page
        // with the old uid and ticket, until the service refuses them. If no try sees
        // ServiceIllegalException, the cast below fails the test.
        for (int i = 0; i < 20 && !(answer instanceof ServiceIllegalException); i++) {
            Thread.sleep(100);
            results.clear();
            new GetServiceHismsgInteractor().params("1000", 20, 0, uid, ticket).excute();
            waitFor(() -> !results.isEmpty());
            answer = ((GetMessageResultEvent) results.get(0)).getException();
        }
        // 200011 is the code that ServiceExceptionFactory maps to NotLoginException, as
        // LoggingAndErrorsTest checks.
        assertEquals(200011, ((ServiceIllegalException) answer).getCode());
    }

    /**
     * Sticky, so a result posted as sticky before registration is delivered as well.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onResult(GetMessageResultEvent event) {
        results.add(event);
    }
}
