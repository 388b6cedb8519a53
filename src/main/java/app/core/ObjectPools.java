package app.core;

import com.bumptech.glide.util.pool.FactoryPools;

/** Glide's object pool callbacks under the names the pool helpers use. */
public final class ObjectPools {
    private ObjectPools() {
    }

    /** Resets a pooled object before it is handed out again. */
    public interface Resetter<T> extends FactoryPools.Resetter<T> {
    }
}
