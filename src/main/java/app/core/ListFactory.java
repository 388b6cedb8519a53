/*
 * Pool factory that makes a new empty ArrayList on each create.
 */
package app.core;

import com.bumptech.glide.util.pool.FactoryPools;

import java.util.ArrayList;

public class ListFactory implements FactoryPools.Factory {
    @Override
    public Object create() { return new ArrayList<>(); }
}
