/*
 * Runs each task once after a delay in milliseconds on a shared four-thread pool; the future is
 * discarded, so tasks can't be cancelled here.
 */
package com.dalrodex.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AndroidScheduler {
    private static final int POOL_SIZE = 4;
    private static final ScheduledExecutorService sPool = Executors.newScheduledThreadPool(POOL_SIZE);

    public static void scheduleTask(Runnable runnable, long  delayMs) {
        sPool.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

}
