/*
 * Exposes a RecyclerView's children through the ChildHelper.ChildViewAccessor interface, passing
 * count and lookup straight through and adding detach handling before a child is removed.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWrapper implements ChildHelper.ChildViewAccessor {

    public final RecyclerView recyclerView;

    public RecyclerViewWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void removeChildAt(int position) {

        // The detach callback and animation clearing run before removeViewAt, so the view is still
        // a child when the RecyclerView is notified; a null lookup skips both steps.
        final View removedView = recyclerView.getChildAt(position);
        if (removedView != null) {
            // Let the RecyclerView handle the child before removal and stop any running animation
            recyclerView.onChildDetachedFromWindow(removedView);
            removedView.clearAnimation();
        }
        recyclerView.removeViewAt(position);

    }

    @Override
    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }
}
