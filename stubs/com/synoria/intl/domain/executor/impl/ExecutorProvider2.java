// Stand-in for the in-house domain library's background executor (com.synoria.intl.domain.executor.impl.ExecutorProvider2), over a thread pool.
package com.synoria.intl.domain.executor.impl;

import com.synoria.intl.domain.executor.Executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one background Executor: a fixed pool of daemon threads, one per processor (at least
 * two), whose idle threads end after 30 seconds. Work waits in an unbounded queue.
 */
public class ExecutorProvider2 implements Executor {

    private static volatile ExecutorProvider2 instance;

    private final ThreadPoolExecutor pool;

    private ExecutorProvider2() {
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "interactor-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
    }

    public static ExecutorProvider2 getInstance() {
        if (instance == null) {
            synchronized (ExecutorProvider2.class) {
                if (instance == null) {
                    instance = new ExecutorProvider2();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable work) {
        pool.execute(work);
    }
}
