/*
 * Drives the whole SDK the way a host app would, then renders the chat activity off-screen. After
 * the host set-up it sets the toolbar colour, opens the chat screen and posts an agent reply
 * through TIMCloud. Once the list shows that reply, it draws the window's decor view into a
 * bitmap, writes it out as PNG and prints the title and rows for a quick check.
 */
package com.zalverex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.TIMCloud;
import com.tencent.TIMTextElem;
import com.zalverex.sdk.cvdframework.CVDUIConfig;
import com.zalverex.sdk.presentation.CVDConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: a host app's part, under Robolectric. It runs the vendor stand-in with one agent
 * online, initialises the SDK as a host does, opens the chat screen, lets the agent write, and
 * saves the screen as target/chat-screen.png. Not part of the test run:
 * mvn test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost extends ChatTestSupport {

    @Test
    public void openChatScreen() throws Exception {
        initHost();
        new CVDUIConfig(app).setCVDtoolbarBackgroundColor(0xFF3F51B5);
        CVDConversationActivity activity = openChat().get();

        TIMTextElem reply = new TIMTextElem();
        reply.setText("Hello! I am Lily, how can I help you? [微笑]");
        TIMCloud.post(group(), AGENT, reply);
        waitFor(() -> rows(activity).size() == 3);

        View screen = activity.getWindow().getDecorView();
        // Under the 360dp by 640dp xhdpi qualifiers the window is about 720 by 1280 pixels, since
        // xhdpi is two pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/chat-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Chat screen saved to " + png.getAbsolutePath());
        System.out.println("Title: " + ((android.widget.TextView) activity.findViewById(R.id.cvd_tv_tittle)).getText());
        System.out.println("List: " + rows(activity));
    }
}
