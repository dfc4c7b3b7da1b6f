/*
 * Hands out reusable objects from a fixed-capacity, thread-synchronized pool, and builds new ones
 * through a Factory whenever the pool is empty. create wires the pool, the factory and a
 * do-nothing resetter into a FactoryPool. acquire and release then keep a Poolable object's
 * released flag in step with whether a caller holds it.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import androidx.core.util.Pools;
public final class FactoryPools {

    @NonNull
    public static <T extends Poolable> FactoryPool<T> create(int maxPoolSize, @NonNull Factory<T> factory) {
        // androidx SynchronizedPool rejects a maxPoolSize of zero or less with
        // IllegalArgumentException.
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(maxPoolSize);
        @SuppressWarnings("unchecked")
        Resetter<T> resetter = (Resetter<T>) (Resetter<?>) noOpResetter;
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    public interface Poolable {
        @NonNull
        PoolState.State getState();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        @NonNull
        T create();
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {

        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(@NonNull Pools.SynchronizedPool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @NonNull
        @Override
        public T acquire() {
            // A null from the pool means it holds no spare instance, so the factory builds one.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getState().released = false;
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set before reset and pooling; the result is whatever pool.release returns.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getState().released = true;
            }
            resetter.reset(instance);
            // Returns false when the pool is already at capacity, and the instance is then
            // dropped; androidx pools throw IllegalStateException if an instance already in the
            // pool is released again.
            return pool.release(instance);
        }
    }
}
