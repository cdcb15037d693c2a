/*
 * Each test sets the NORMAL dispatch period and starts the agent. It then waits for the REALTIME
 * launch trace as proof that both send loops run. After that it checks what the collector got
 * against how many NORMAL messages MessageStorage still holds.
 */
package com.ctrip.ubt.network;

import com.ctrip.ubt.db.MessageStorage;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.UBTPriorityType;

import ctrip.common.BaseLibInit;
import ctrip.common.log.ActionLogger;
import ctrip.launcher.StandInServer;
import ctrip.stub.server.UbtCollectorStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The send loops that the agent starts (BaseLibInit.initUbtAgent), with the NORMAL period a test sets. */
@RunWith(RobolectricTestRunner.class)
public class SendLoopTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Starts the agent; once the launch trace (REALTIME) is received, both loops have begun. */
    private static void startAgent(int normalPeriodMs) throws InterruptedException {
        // The period is set before initUbtAgent, the call that starts the loops.
        DispatcherContext.getInstance().updateConfig("DISPATCH_PERIOD", String.valueOf(normalPeriodMs));
        BaseLibInit.initUbtAgent(RuntimeEnvironment.getApplication());
        assertTrue(received("trace $app.launch", 5000));
    }

    /**
     * Polls every 50 ms and checks the deadline only after a miss. A record already present
     * returns true even when waitMs is 0.
     */
    private static boolean received(String record, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (!UbtCollectorStubServer.records().contains(record)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    @Test
    public void messagesAreKeptWhileTheCollectorIsUnreachableAndSentOnceItIsBack() throws Exception {
        // With a 500 ms period, the 2000 ms sleep below spans about four send rounds, so the
        // message would have gone out had the collector been up.
        startAgent(500);

        UbtCollectorStubServer.down();
        ActionLogger.logAction("ubt_kept");
        Thread.sleep(2000);
        assertFalse(UbtCollectorStubServer.records().contains("trace ubt_kept"));
        // Exactly one NORMAL message is kept: ubt_kept. The launch trace is REALTIME and is not
        // counted here.
        assertEquals(1, MessageStorage.getMessageCount(UBTPriorityType.NORMAL));

        UbtCollectorStubServer.back();
        // The 5 s wait covers about ten 500 ms periods. Once the record arrives, storage must be
        // empty, so the sent message was removed.
        assertTrue(received("trace ubt_kept", 5000));
        assertEquals(0, MessageStorage.getMessageCount(UBTPriorityType.NORMAL));
    }

    @Test
    public void realtimeMessagesGoAtOnceWhileNormalOnesWaitForTheirPeriod() throws Exception {
        // A 30 s period means no NORMAL round falls inside the 3 s wait below.
        startAgent(30000);

        ActionLogger.logAction("ubt_normal");
        UBTMobileAgent.getInstance().sendMalfunction(0, "ubt_realtime", "message", "", "tag", 1,
                Collections.<String, String>emptyMap());

        // The malfunction arrives within 3 s although the NORMAL period is 30 s, so it took the
        // realtime path. Meanwhile the action is still unsent and still stored.
        assertTrue(received("malfunction ubt_realtime", 3000));
        assertFalse(UbtCollectorStubServer.records().contains("trace ubt_normal"));
        assertEquals(1, MessageStorage.getMessageCount(UBTPriorityType.NORMAL));
    }
}
