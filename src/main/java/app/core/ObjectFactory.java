package app.core;

import com.bumptech.glide.util.pool.FactoryPools;

/** Glide's object pool factory under the name the pool helpers use. */
public final class ObjectFactory {
    private ObjectFactory() {
    }

    /** Creates a new object when the pool is empty. */
    public interface Creator<T> extends FactoryPools.Factory<T> {
    }
}
