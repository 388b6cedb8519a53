/*
 * Prepares the views that a fragment transition will act on when it runs. If a transition is
 * present, it removes the given view as a direct target and adds the targets returned by
 * TaskListener.configureTransition to transitioningViews. If exitingViews is present, it is
 * reduced to just that view, and a present overlay transition is first retargeted from the old
 * exiting views to that view.
 */
package app.core;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransitionImpl;

import java.util.ArrayList;

public final class TransitionRunnable implements Runnable {
   public final Object transition;
   public final FragmentTransitionImpl impl;
   public final View view;
   public final Fragment fragment;
   public final ArrayList sharedElements;
   public final ArrayList transitioningViews;
   public final ArrayList exitingViews;
   public final Object overlayTransition;

   public TransitionRunnable(Object transition, FragmentTransitionImpl impl, View view, Fragment fragment, ArrayList sharedElements, ArrayList transitioningViews, ArrayList exitingViews, Object overlayTransition) {
      this.transition = transition;
      this.impl = impl;
      this.view = view;
      this.fragment = fragment;
      this.sharedElements = sharedElements;
      this.transitioningViews = transitioningViews;
      this.exitingViews = exitingViews;
      this.overlayTransition = overlayTransition;
   }

   @Override
   public void run() {
      if (this.transition != null) {
         this.impl.removeTarget(this.transition, this.view);
         ArrayList targetViews = TaskListener.configureTransition(this.impl, this.transition, this.fragment, this.sharedElements, this.view);
         this.transitioningViews.addAll(targetViews);
      }

      if (this.exitingViews != null) {
         if (this.overlayTransition != null) {
            ArrayList replacementViews = new ArrayList();
            replacementViews.add(this.view);
            // This must run before exitingViews is cleared below, because replaceTargets reads the
            // old exiting views to know which targets to swap.
            this.impl.replaceTargets(this.overlayTransition, this.exitingViews, replacementViews);
         }

         // After these two steps, exitingViews holds only the view, so later users of the list see
         // it as the single exiting view.
         this.exitingViews.clear();
         this.exitingViews.add(this.view);
      }

   }
}
