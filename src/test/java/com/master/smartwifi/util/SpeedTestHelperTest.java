/*
 * Runs three downloads through SpeedTestHelper and waits for each to end, with a callback that
 * records only its final outcome. A download that finishes gives "result". A refused connection,
 * and an error status from a server that answers, each give "retry".
 */
package com.master.smartwifi.util;

import static org.junit.Assert.assertEquals;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.network.ServerUrl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The speed test's rule for a download that can't start: the test is retried. */
public class SpeedTestHelperTest extends AppTestCase {

    @Test
    public void unreachableServerAsksForARetryAlsoAfterAFinishedTest() throws Exception {
        // The callbacks arrive on the download thread, so the list is synchronized.
        List<String> outcomes = Collections.synchronizedList(new ArrayList<String>());
        SpeedTestCallback callback = new SpeedTestCallback() {
            @Override
            public void currentSpeed(long speed) {
            }

            @Override
            public void pointerAnimation(long speed) {
            }

            @Override
            public void testResult(long rounds, long bytes, SpeedTestResult result) {
                outcomes.add("result");
            }

            @Override
            public void handleConnectException(SpeedTestResult result) {
                outcomes.add("retry");
            }
        };
        // httpGetSpeedTest returns a Thread, so join makes the three runs and their outcomes
        // strictly ordered.
        SpeedTestHelper.httpGetSpeedTest(System.getProperty(ServerUrl.PROPERTY) + "/speedtest/100MB.bin",
                callback, 3500, "Local").join();
        // Port 1 on loopback has nothing listening in a normal setup, so the connection is refused
        // before any data.
        SpeedTestHelper.httpGetSpeedTest("http://127.0.0.1:1/speedtest/100MB.bin", callback, 3500, "Local").join();
        // the server answers, but with an error status instead of the file
        SpeedTestHelper.httpGetSpeedTest(System.getProperty(ServerUrl.PROPERTY) + "/speedtest/missing",
                callback, 3500, "Local").join();
        // The order holds only because each run is joined before the next one starts.
        assertEquals(Arrays.asList("result", "retry", "retry"), outcomes);
    }
}
