/*
 * Runs three DNS lookups in parallel and reports their average latency once all three have replied
 * or 3 seconds have passed. startCheck resets the counters, starts one DnsLookupThread per host,
 * and schedules timeoutTask. Workers post what=1 messages and the timeout posts what=2, and all
 * counting happens in handleMessage on the handler's looper. After reporting, recycle sets
 * recycled and checking stays true, so later startCheck calls on the same instance return at once
 * and each check needs a new instance.
 */
package com.master.smartwifi.util;

import android.os.Handler;
import android.os.Message;

/**
 * Description: 测试网络延迟.
 */
public final class SpeedDnsChecker {

    /** 总速率转换成  ms. */
    long totalSpeed   = 0;
    /** 返回的结果数量. */
    int resultCount   = 0;
    /**
     * Counts only replies that carried a DnsResult; resultCount counts every reply, including
     * failures.
     */
    int successCount  = 0;

    DnsLookupThread     firstThread;
    DnsLookupThread     secondThread;
    DnsLookupThread     thirdThread;

    long startTime    = 0;

    private boolean checking = false;
    DnsCheckListener listener;
    /**
     * Set by recycle; after that, handleMessage and the worker threads ignore any further results.
     */
    boolean recycled = false;
    boolean timedOut = false;

    public SpeedDnsChecker(DnsCheckListener listener) {
        this.listener = listener;
    }

    public final void startCheck(final String url1, final String url2, final String url3) {
        if (checking || recycled) {
            return;
        }
        checking = true;
        totalSpeed      = 0;
        resultCount     = 0;
        successCount    = 0;
        startTime       = System.currentTimeMillis();

        firstThread  = new DnsLookupThread(SpeedDnsChecker.this, url1);
        secondThread = new DnsLookupThread(SpeedDnsChecker.this, url2);
        thirdThread  = new DnsLookupThread(SpeedDnsChecker.this, url3);

        firstThread.start();
        secondThread.start();
        thirdThread.start();
        timedOut = false;
        // The 3000 ms timeout sets timedOut and posts a message that forces the final report.
        handler.postDelayed(timeoutTask, 3000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the checker, so
     * that thread must have one.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (recycled) {
                return;
            }
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    DnsResult result = (DnsResult) msg.obj;

                    if (result != null) {
                        successCount++;
                        totalSpeed  = totalSpeed + result.latencyMs;
                    }

                }
                resultCount = resultCount + 1;
            }

            // For example, if two lookups succeed in 40 and 60 ms and the third is still pending
            // at 3 s, the timeout message reports 100/2 = 50 ms with total 100. With no successes
            // the reported average is 0.
            if (resultCount >= 3 || timedOut) {
                handler.removeCallbacks(timeoutTask);
                if (listener != null) {
                    long resultMs = successCount > 0 ? (totalSpeed / successCount) : 0;
                    listener.onSpeedDnsCheckSuccess(resultMs, totalSpeed);
                }
                // Recycling right after the report means replies arriving later hit the recycled
                // check and are dropped.
                recycle();
            }

            super.handleMessage(msg);
        }

    };

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            // The message itself carries nothing; what 2 is not counted as a reply, and only the
            // timedOut flag triggers the final report.
            handler.sendEmptyMessage(2);
        }
    };

    public final void recycle() {
        recycled = true;
        if (firstThread != null) {
            firstThread.interrupt();
        }
        if (secondThread != null) {
            secondThread.interrupt();
        }
        if (thirdThread != null) {
            thirdThread.interrupt();
        }
        handler.removeCallbacks(timeoutTask);
        // The listener is cleared so it cannot be called a second time.
        listener = null;
    }
}
