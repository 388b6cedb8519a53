/*
 * Resets a pooled List by emptying it before reuse; any object passed must be a List.
 */
package app.core;

import com.bumptech.glide.util.pool.FactoryPools;

import java.util.List;

public class ListClearer implements FactoryPools.Resetter {
    @Override
    public void reset(Object o) {
        ((List) o).clear();
    }
}
