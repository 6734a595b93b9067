package com.master.smartwifi.ads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the lookups of one device scan on five threads, as DeviceScanner does.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor() {
        super(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
