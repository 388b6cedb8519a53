/*
 * Builds its LifecycleRegistry, with itself passed as owner, on the first getLifecycle call, and
 * returns that same registry on every later call.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public class LazyLifecycleOwner implements LifecycleProvider {

    public LifecycleRegistry registry = null;

    @Override
    public Lifecycle getLifecycle() {
        if (registry == null) registry = new LifecycleRegistry(this);
        return registry;
    }
}
