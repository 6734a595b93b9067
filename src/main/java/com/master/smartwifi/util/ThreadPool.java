/*
 * Lazily builds one cached thread pool on first use and returns that same executor to every later
 * caller.
 */
package com.master.smartwifi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool for short background jobs.
 */
public final class ThreadPool {
    private static ExecutorService executor;

    public static synchronized ExecutorService instance() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
