package app.core;

public class LazyLifecycleOwner implements LifecycleProvider {

     public ComponentLifecycleRegistry registry = null;

     @Override
    public ComponentLifecycle getLifecycle() {
            // Created on the first request, after which the same registry is returned each time.
            if (registry == null) registry = new ComponentLifecycleRegistry(this);
            return registry;
        }
}
