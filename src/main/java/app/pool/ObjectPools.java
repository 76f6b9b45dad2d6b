/*
 * Object pooling built on androidx Pools.SynchronizedPool. SimplePool takes instances from the
 * backing pool, falls back to a Factory when that pool is empty, and passes released instances
 * through a Resetter before returning them. For objects that implement Poolable, the PoolState
 * inPool flag is kept in step with acquire and release.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * 对象池，用于复用对象
 * */
public final class ObjectPools {

    /**
     * Leaves released objects untouched, so pools built by create2 hand back instances with
     * whatever state they last had.
     */
    public static final ObjectPools.Resetter<Object> NO_OP_RESETTER = object -> { };

    public interface Poolable {
        PoolState getPoolState();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }

    /**
     * max_reuse_count is handed to the synchronized pool unchanged. Instances come from factory
     * only when the backing returns none.
     */
    public static SimplePool create2(
            int max_reuse_count,
            Factory factory
    ) {
        // The androidx pool rejects a size of zero or less with IllegalArgumentException.
        return new SimplePool<>(new Pools.SynchronizedPool<>(max_reuse_count), factory, NO_OP_RESETTER);
    }

    public static final class SimplePool<T> implements Pools.Pool<T> {
        public final Pools.SynchronizedPool backing;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public SimplePool(
                Pools.SynchronizedPool pool,
                Factory factory,
                Resetter resetter
        ) {
            this.backing = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public final T acquire() {
            // 从 pool 获取对象
            T result = (T) backing.acquire();
            // pool 没对象，就重新 create
            if (result == null) {
                result = factory.create();
                // Logs only when the FactoryPools tag is enabled for VERBOSE.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // 如果该对象，具备 Poolable 的能力
            if (result instanceof Poolable) {
                // 表示该对象不在 pool 中了
                PoolState poolState = ((Poolable) result).getPoolState();
                poolState.inPool = false;
            }
            return result;
        }

        @Override
        public final boolean release(T instance) {
            // The flag is set and the reset runs even when backing is full; release then returns
            // false and the instance is dropped.
            if (instance instanceof Poolable) {
                PoolState poolState = ((Poolable) instance).getPoolState();
                poolState.inPool = true;
            }
            resetter.reset(instance);
            return backing.release(instance);
        }
    }

}
