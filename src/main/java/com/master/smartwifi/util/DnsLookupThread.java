/*
 * A worker thread that resolves one host for a SpeedDnsChecker and posts the outcome to that
 * checker's handler. SpeedTestHelper.dnsLookUp does the lookup and the timing, and a failed lookup
 * leaves the result null. The owner's timedOut and recycled flags are read only after the lookup
 * returns. As a result, a late answer is reported as a failure, and nothing is posted if the
 * checker was recycled or the thread interrupted.
 */
package com.master.smartwifi.util;

import android.os.Message;

import com.flurry.android.FlurryAgent;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

class DnsLookupThread extends Thread {
    final String host;
    final SpeedDnsChecker owner;

    public DnsLookupThread(SpeedDnsChecker owner, String host) {
        super();
        this.owner = owner;
        this.host  = host;
    }

    @Override
    public void run() {
        DnsResult result = null;
        try {
            result = SpeedTestHelper.dnsLookUp(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The timeout event is logged before the recycled check, so it is logged even when no
        // message is sent afterwards.
        if (owner.timedOut) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("dns速率检测超时", host);
            FlurryAgent.logEvent("速度检测 - " + "dns速率检测超时", param);
        }
        if (isInterrupted() || owner.recycled) {
            return;
        }
        Message msg = new Message();
        // arg1 0 reports a failure with no obj; arg1 1 carries the DnsResult in obj. Both use what
        // 1, which the handler counts as one reply.
        if (owner.timedOut || result == null) {
            msg.arg1 = 0;
        } else {
            msg.arg1 = 1;
            msg.obj  = result;
        }
        msg.what = 1;
        // Sent to the handler's looper, so the three threads' results are counted one at a time.
        owner.handler.sendMessage(msg);
        super.run();
    }

}
