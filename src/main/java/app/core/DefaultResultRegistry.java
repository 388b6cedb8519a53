package app.core;

/** The FragmentManager a BaseActivityLauncher creates for its host (all behaviour is FragmentManager's). */
public class DefaultResultRegistry extends ResultRegistry {
}
