/*
 * Keeps up to maxPoolSize reusable objects in a stack, with every access guarded by one lock.
 * acquire pops the most recently released object, or returns null when the pool is empty. release
 * pushes an object unless that same instance is already pooled or the pool is full, returning
 * false in either case.
 */
package com.renvozo.library.account.camera.library.util;

import androidx.core.util.Pools;

/**
 * 同步池
 *
 * @param <T> 与 Object对象
 */
public class SynchronizedPool<T> implements Pools.Pool<T> {
    private final Object mLock = new Object();

    private final Object[] mPool;

    private int mPoolSize;

    public SynchronizedPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        mPool = new Object[maxPoolSize];
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        synchronized (mLock) {
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                Object instance = mPool[lastPooledIndex];
                // Clearing the slot drops the pool's reference, so a handed-out object is held
                // only by its caller.
                mPool[lastPooledIndex] = null;
                mPoolSize--;
                return (T) instance;
            }

            return null;
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (mLock) {
            // Compares by identity over the filled slots, so an equal but distinct object is still
            // accepted. The scan is linear in the pool size.
            if (isInPool(instance)) {
                return false;
            }

            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }

            return false;
        }
    }

    private boolean isInPool(T instance) {
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
