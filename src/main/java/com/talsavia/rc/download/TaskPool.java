/*
 * Wraps a ThreadPoolExecutor that is built on the first execute and rebuilt whenever it has been
 * shut down, so a pool can be shut down and then reused. execute, contains, remove and
 * shutdownSafely share the instance lock; shutdown does not.
 */
package com.talsavia.rc.download;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPool {

    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveMillis;
    private ThreadPoolExecutor executor;

    TaskPool(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveMillis = keepAliveMillis;
    }

    public void shutdown() {
        if (executor != null) {
            // Acts while the executor is running or still terminating; a fully terminated executor
            // is left as is.
            if (!executor.isShutdown() || executor.isTerminating()) {
                executor.shutdownNow();
            }
        }
    }

    public synchronized void execute(Runnable runnable) {
        if (runnable == null) return;
        if (executor == null || executor.isShutdown()) {
            // The queue is unbounded, so once the core threads are busy, new tasks wait rather
            // than starting extra threads or being rejected by AbortPolicy.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        }
        executor.execute(runnable);

    }

    public synchronized boolean contains(Runnable runnable) {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                // The queue holds only waiting tasks, so a task that is already running is
                // reported as absent.
                return executor.getQueue().contains(runnable);
            }
        }
        return false;
    }

    public synchronized void shutdownSafely() {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                executor.shutdownNow();
            }
        }
    }

    public synchronized void remove(Runnable runnable) {
        if (executor != null) {
            if (!executor.isShutdown() || executor.isTerminating()) {
                executor.getQueue().remove(runnable);
            }
        }
    }

}
