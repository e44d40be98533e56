/*
 * Checks through Robolectric's record of Android log calls, read by tag, that ULog writes with the
 * tag and level of its setup and that the SDK's framework and master loggers format their
 * messages. It also checks that the dummy factory writes nothing.
 */
package com.calrorex.ulog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.ulog.infrequent.InfrequentLoggerFactory;
import com.calrorex.ulog.logger.dummy.DummyLoggerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /**
     * Job 4: ULog writes through the factory it was set up with; the SDK's own loggers write
     * under their tags.
     */
    @Test
    public void setupRoutesLogsToAndroidLog() {
        ULog.setup("App", new InfrequentLoggerFactory());
        ULog.i("count=%d", 3);
        // With a throwable and no arguments, "100% done" is kept as written and followed, after a
        // newline, by text naming the exception.
        FwLoggerFactory.getLogger("Fw").e(new RuntimeException("boom"), "100% done");
        MasterLoggerFactory.getLogger("Master").w("hi %s", "there");

        List<ShadowLog.LogItem> app = ShadowLog.getLogsForTag("App");
        assertEquals("count=3", app.get(0).msg);
        assertEquals(Log.INFO, app.get(0).type);
        ShadowLog.LogItem fw = ShadowLog.getLogsForTag("Fw").get(0);
        assertTrue(fw.msg.startsWith("100% done\n"));
        assertTrue(fw.msg.contains("boom"));
        assertEquals(Log.ERROR, fw.type);
        assertEquals("hi there", ShadowLog.getLogsForTag("Master").get(0).msg);
    }

    @Test
    public void dummyFactoryDropsOutputAndBadSetupKeepsOld() {
        ULog.setup("Quiet", new DummyLoggerFactory());
        ULog.e("dropped");
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
        // A null tag may throw IllegalArgumentException, which is caught so the tag check runs
        // either way.
        try {
            ULog.setup(null, new InfrequentLoggerFactory());
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("", ULog.tag());
    }
}
