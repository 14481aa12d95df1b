/*
 * Builds the shared background executor at class load, sized from the CPU count with a floor of
 * four. Its threads are named BackgroundThread-1, -2 and so on, and run at priority 7.
 */
package com.miui.zeus.mimo.sdk.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    private static final int cpuCount;
    private static final int baseThreadCount;
    private static final int corePoolSize;
    private static final int maxPoolSize;
    private static final ThreadFactory backgroundThreadFactory;
    public static final ExecutorService backgroundExecutor;
    private static final ThreadFactory workingThreadFactory = new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "WorkingThread");
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // For 2 CPUs this gives base 4, core 5 and max 9; for 8 CPUs, core 9 and max 17.
        baseThreadCount = cpuCount < 4 ? 4 : cpuCount;
        corePoolSize = baseThreadCount + 1;
        maxPoolSize = baseThreadCount * 2 + 1;
        backgroundThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(@NonNull Runnable runnable) {
                Thread thread = new Thread(runnable, "BackgroundThread-" + threadNumber.getAndIncrement());
                thread.setPriority(7);
                return thread;
            }
        };

        // Threads beyond the core count start only once the 128-slot queue is full, and idle ones
        // exit after 1 second. With the queue full and all max threads busy, the default policy
        // throws RejectedExecutionException from execute.
        backgroundExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), backgroundThreadFactory);

        Executors.newSingleThreadScheduledExecutor(workingThreadFactory);
    }
}
