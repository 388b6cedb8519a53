package app.core;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView's default item animator that also tracks the removals animated through
 * {@link RemoveAnimatorListener}; it counts as running until those are done.
 */
public class ListItemAnimator extends DefaultItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();

    @Override
    public boolean isRunning() {
        return !removeAnimations.isEmpty() || super.isRunning();
    }

    /** Tells the listeners that all animations are finished once none is running. */
    public void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
