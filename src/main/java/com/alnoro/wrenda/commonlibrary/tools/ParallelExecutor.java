/*
 * Hands Runnables to one process-wide fixed pool of threads: one per available core, but never
 * fewer than two. When every thread is busy, tasks wait in the pool's unbounded queue.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks in parallel on a shared pool of background threads, sized to the device's cores.
 */
public class ParallelExecutor {
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ParallelExecutor #" + count.getAndIncrement());
            // Daemon threads never keep the process alive. The counter numbers threads from 1 in
            // the order they are created.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ParallelExecutor() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
