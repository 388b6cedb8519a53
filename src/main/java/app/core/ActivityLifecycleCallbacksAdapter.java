package app.core;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;

/** Activity callbacks that do nothing unless overridden (AndroidX's EmptyActivityLifecycleCallbacks). */
public class ActivityLifecycleCallbacksAdapter extends EmptyActivityLifecycleCallbacks {
}
