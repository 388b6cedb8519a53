package app.core;

import android.view.View;

import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;

/**
 * A fragment transition implementation, with the target changes the transition tasks make.
 */
public abstract class TransitionImpl extends FragmentTransitionImpl {

    /** Takes the placeholder view off the transition's targets before the real ones are added. */
    public void bindTarget(Object transition, View view) {
        removeTarget(transition, view);
    }

    /** Swaps the transition's old targets for the new ones. */
    public void replaceViews(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        replaceTargets(transition, oldTargets, newTargets);
    }
}
