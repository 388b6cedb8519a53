package app.core;

import android.view.View;

/** Access to the children of a view, by index. */
public final class ChildHelper {
    private ChildHelper() {
    }

    /** Reaches and removes the children of a parent view. */
    public interface ChildViewAccessor {
        void removeChildAt(int index);

        int getChildCount();

        View getChildAt(int index);
    }
}
