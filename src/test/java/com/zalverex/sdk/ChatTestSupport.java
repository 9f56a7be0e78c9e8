/*
 * Tests subclass this to reset the SDK's shared state before each test, and stop everything after
 * it. Before each test it clears static instances by reflection, resets the `TIMCloud` store and
 * cached profiles, and starts a `VendorService` with one agent and a welcome text. It then points
 * the SDK's HTTP client at that service through a system property. Tests then call `initHost` and
 * `openChat`, wait with `waitFor`, and read the list through `rows`.
 */
package com.zalverex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tencent.TIMCloud;
import com.zalverex.sdk.cvdframework.CVDGlobalListener;
import com.zalverex.sdk.cvdframework.CVDManager;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.presentation.CVDConversationActivity;
import com.zalverex.sdk.presentation.adapters.CVDChatItemAdapter;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;
import com.zalverex.sdk.tim.behaviordelegate.PushLisenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp.OkHttpUtils;
import timber.log.Timber;
import vendorservice.VendorService;

/**
 * The host's part, as a host app does it, with the vendor and IM stand-ins behind the SDK. The
 * SDK's process-wide singletons outlive a Robolectric test, so each test starts them afresh.
 */
public abstract class ChatTestSupport {
    /**
     * The same key is passed to the vendor service and to `CVDManager.init`.
     */
    protected static final String APP_KEY = "app-key-1";
    protected static final String AGENT = "agent-7";
    protected Application app;
    protected VendorService vendor;

    @Before
    public void startVendor() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each pair names a class and the static field that holds its shared instance; the field
        // is set to null so nothing set up by an earlier test carries over.
        for (Object[] singleton : new Object[][]{{Picasso.class, "singleton"}, {EventBus.class, "defaultInstance"},
                {CVDManager.class, "INSTANCE"}, {PushLisenter.class, "INSTANCE"}}) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Removes logging trees planted by earlier tests.
        Timber.uprootAll();
        TIMCloud.reset();
        // Clears cached group member profiles so a nick from an earlier test cannot show up.
        UserInfo.getInstance().getGroupUserProfileMap().clear();
        vendor = new VendorService(APP_KEY);
        // The agent's third argument is true by default; one test overrides it with false before
        // `initHost` to make sign-in fail.
        vendor.setAgent(AGENT, "Agent Lily", true);
        vendor.setWelcome("Welcome to the shop", "");
        // Read by `OkHttpUtils` to send the SDK's requests to this vendor service; cleared again
        // in `stopVendor`.
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, vendor.getBaseUrl());
    }

    @After
    public void stopVendor() {
        // The global listener is stopped before the vendor service stops.
        CVDGlobalListener.getInstance().stop();
        vendor.stop();
        System.clearProperty(OkHttpUtils.SERVER_PROPERTY);
    }

    protected void initHost() {
        // Must run before the conversation screen opens, since the screen signs in with this key
        // and visitor.
        CVDManager.getInstance().init(app, "shop-src", 7, APP_KEY, CVDConversationActivity.class, CVDConversationActivity.class);
        CVDManager.getInstance().configUserInfo("tid-1", "Visitor", "", "Beijing", "Shop page");
    }

    /**
     * Runs the main looper until the condition holds; HTTP answers arrive from other threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline. Each turn, `idle` runs every task already on the main looper,
        // then the condition is checked; the 20 ms sleep leaves time for other threads to post
        // their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reaching the deadline fails the test instead of returning.
        fail("condition not met in time");
    }

    /**
     * Opens the chat screen and waits until it has signed in and shown its welcome.
     */
    protected ActivityController<CVDConversationActivity> openChat() throws Exception {
        // `setup` takes the activity through create, start and resume before the wait begins.
        final ActivityController<CVDConversationActivity> controller = Robolectric.buildActivity(CVDConversationActivity.class).setup();
        // The welcome row appears only after sign-in, so its presence shows the screen is ready.
        waitFor(() -> rows(controller.get()).contains("Welcome to the shop"));
        return controller;
    }

    protected static CVDChatItemAdapter adapter(CVDConversationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.cvd_list);
        // Fails with `ClassCastException` if the list holds any other adapter.
        return (CVDChatItemAdapter) list.getAdapter();
    }

    /**
     * The text of each row of the chat list.
     */
    protected static List<String> rows(CVDConversationActivity activity) {
        CVDChatItemAdapter adapter = adapter(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CVDMessage message = adapter.getItem(i);
            // Uses the same summary text the SDK builds for a message, so faces read as their tag
            // and images as a placeholder.
            rows.add(MessageWrapper.getString(message.getMessageElems(), activity).toString());
        }
        return rows;
    }

    protected String group() {
        // The group of the current conversation, as `CVDManager` holds it after sign-in.
        return CVDManager.getInstance().getGroupId();
    }
}
