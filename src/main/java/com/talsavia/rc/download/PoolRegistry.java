/*
 * Lazily creates and caches shared TaskPool instances: fixed pools of two, three and five threads,
 * plus one single-thread pool per name. Each fixed pool has its own lock, so the first access to
 * one size never waits on another.
 */
package com.talsavia.rc.download;

import java.util.HashMap;
import java.util.Map;

public class PoolRegistry {
    public static final String DEFAULT_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";
    private static TaskPool largePool = null;
    private static Object largeLock = new Object();
    private static TaskPool smallPool = null;
    private static Object smallLock = new Object();
    private static TaskPool mediumPool = null;
    private static Object mediumLock = new Object();
    /**
     * Named pools are created on first lookup and never removed. getDefaultPool only looks up
     * DEFAULT_POOL_NAME, so getNamedPool with that string returns the same pool.
     */
    private static Map<String, TaskPool> namedPools = new HashMap<String, TaskPool>();
    private static Object namedLock = new Object();

    public static TaskPool getMediumPool() {
        synchronized (mediumLock) {
            if (mediumPool == null) {
                // Core and max are both three, so at most three tasks run at once and the rest
                // wait in the queue.
                mediumPool = new TaskPool(3, 3, 5L);
            }

            return mediumPool;
        }
    }

    public static TaskPool getNamedPool(String name) {
        synchronized (namedLock) {
            TaskPool pool = namedPools.get(name);
            if (pool == null) {
                pool = new TaskPool(1, 1, 5L);
                namedPools.put(name, pool);
            }
            return pool;
        }
    }

    public static TaskPool getSmallPool() {
        synchronized (smallLock) {
            if (smallPool == null) {
                smallPool = new TaskPool(2, 2, 5L);
            }

            return smallPool;
        }
    }

    public static TaskPool getDefaultPool() {
        return getNamedPool(DEFAULT_POOL_NAME);
    }

    public static TaskPool getLargePool() {
        synchronized (largeLock) {
            if (largePool == null) {
                largePool = new TaskPool(5, 5, 5L);
            }

            return largePool;
        }
    }
}
