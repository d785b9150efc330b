/*
 * Queues Runnables on one shared worker thread, so submitted tasks run one after another in
 * submission order.
 */
package com.GalbeVel.GoldMedal.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the app's database and preference writes, run in order.
 */
public class ThreadPoolManager {

    /**
     * One thread means a slow task delays every task queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
