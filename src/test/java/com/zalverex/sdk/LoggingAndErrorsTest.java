/*
 * Exercises FileLogTree and two factories. FileLogTree is a Timber tree that writes log lines to a
 * file and also serves as the uncaught-exception handler. One factory turns failures into
 * user-facing text, the other turns service codes into typed exceptions. The crash test swaps the
 * process-wide default handler for one that records what it is given, and restores it in finally
 * so that later tests keep the original.
 */
package com.zalverex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalverex.sdk.cvdframework.ErrorMsgFactory;
import com.zalverex.sdk.cvdframework.FileLogTree;
import com.zalverex.sdk.cvdframework.cvdexception.CVDCommonException;
import com.zalverex.sdk.cvdframework.cvdexception.NotLoginException;
import com.zalverex.sdk.cvdframework.cvdexception.ServiceExceptionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LoggingAndErrorsTest extends ChatTestSupport {

    @Test
    public void fileLogTreeKeepsInfoLinesAndCrashReports() {
        // Creates the log file's folder so the tree has somewhere to write.
        new File(FileLogTree.filePath).getParentFile().mkdirs();
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        try {
            FileLogTree tree = new FileLogTree(2, app);
            Timber.plant(tree);
            // Empties the file first, so the start of the log is known.
            tree.clear();
            Timber.i("visitor opened the chat");
            Timber.d("debug lines stay out of the file");
            RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
            tree.uncaughtException(Thread.currentThread(), crash);

            String log = tree.getLog();
            // Each kept line is preceded by a newline and the debug line is missing. The crash
            // section carries the SDK version tag and the outer exception's message, not the
            // cause's.
            assertTrue(log.startsWith("\nvisitor opened the chat\nUncaughtException:"));
            assertTrue(log.contains("CVD SDKv"));
            assertTrue(log.contains("CAUSE_BY: boom"));
            assertTrue(!log.contains("debug lines"));
            // The crash also reaches the default handler, here the recording one.
            assertSame(crash, handed.get(0));
            tree.clear();
            assertEquals("", tree.getLog());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void errorsBecomeMessages() {
        assertEquals(app.getString(R.string.net_error), ErrorMsgFactory.create(app, new ConnectException("refused")));
        assertEquals(app.getString(R.string.net_time_out), ErrorMsgFactory.create(app, new SocketTimeoutException()));
        assertEquals("other", ErrorMsgFactory.create(app, new IllegalStateException("other")));
        assertTrue(ServiceExceptionFactory.create(200011) instanceof NotLoginException);
        // 800007 has no mapping, so a plain CVDCommonException with the generic message comes
        // back.
        CVDCommonException unknown = ServiceExceptionFactory.create(800007);
        assertEquals(CVDCommonException.class, unknown.getClass());
        assertEquals("未知异常", unknown.getMessage());
    }
}
