package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;

/**
 * Listener of fragment transition tasks, with the helpers those tasks use to prepare a fragment's
 * views for a transition.
 */
public interface TaskListener {

    /** Gives every view in the list the visibility. */
    static void setViewVisibility(ArrayList<View> views, int visibility) {
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setVisibility(visibility);
        }
    }

    /**
     * Collects the fragment's visible views that take part in the transition, shared elements left
     * out. When there are any, view is added to them and all become targets of the transition.
     */
    static ArrayList<View> configureTransition(FragmentTransitionImpl impl, Object transition, Fragment fragment,
            ArrayList<View> sharedElements, View view) {
        ArrayList<View> views = new ArrayList<>();
        View root = fragment.getView();
        if (root != null) {
            captureTransitioningViews(views, root);
        }
        if (sharedElements != null) {
            views.removeAll(sharedElements);
        }
        if (!views.isEmpty()) {
            views.add(view);
            impl.addTargets(transition, views);
        }
        return views;
    }

    /** Adds the visible leaf views and transition groups under view, view included. */
    static void captureTransitioningViews(ArrayList<View> views, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup && !ViewGroupCompat.isTransitionGroup((ViewGroup) view)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                captureTransitioningViews(views, group.getChildAt(i));
            }
        } else {
            views.add(view);
        }
    }
}
