/*
 * A fixed pool of five core threads with an unbounded queue. Tasks beyond five wait in the queue
 * instead of being rejected, and a zero keep-alive has no effect because core threads do not time
 * out.
 */
package com.master.smartwifi.ads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of five threads that DevicesActivity makes and shuts down with its scan; the scan's
 * lookups go to DeviceScanner.addQuery, which runs them on its own pool.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor() {
        super(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
