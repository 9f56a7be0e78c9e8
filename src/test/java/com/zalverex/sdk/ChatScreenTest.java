package com.zalverex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.TIMCloud;
import com.tencent.TIMTextElem;
import com.zalverex.sdk.cvdframework.CVDUIConfig;
import com.zalverex.sdk.presentation.CVDConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatTestSupport {

    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    @Test
    public void opensSignedInWithHistoryDividerWelcomeAndAgentTitle() throws Exception {
        initHost();
        new CVDUIConfig(app).setCVDtoolbarBackgroundColor(0xFF00AA00);
        CVDConversationActivity activity = openChat().get();
        assertEquals(Arrays.asList("以下是最新消息", "Welcome to the shop"), rows(activity));
        waitFor(() -> "Agent Lily".equals(((TextView) activity.findViewById(R.id.cvd_tv_tittle)).getText().toString()));
        TIMCloud.post(group(), AGENT, text("Hello, how can I help?"));
        waitFor(() -> rows(activity).contains("Hello, how can I help?"));
    }
}
