/*
 * Listener for a RecyclerView item's removal animation that reports its start and finish to
 * ListItemAnimator. On cancel it resets any translation it used. On end it detaches itself, drops
 * the holder from the animator's pending removals, and lets the animator report once all work is
 * done.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class RemoveAnimatorListener extends AnimatorListenerAdapter {
    public final ListItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder viewHolder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animation;

    public RemoveAnimatorListener(ListItemAnimator itemAnimator, RecyclerView.ViewHolder viewHolder, int deltaX, View view, int deltaY, ViewPropertyAnimator animation) {
        this.itemAnimator = itemAnimator;
        this.viewHolder = viewHolder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchRemoveStarting(this.viewHolder);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only axes that moved are reset, so a zero delta leaves that translation alone.
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener stops these callbacks from firing when the view's
        // ViewPropertyAnimator is used again later.
        this.animation.setListener(null);
        this.itemAnimator.dispatchRemoveFinished(this.viewHolder);
        // The holder is removed before dispatchFinishedWhenDone so that it no longer counts as
        // running.
        this.itemAnimator.removeAnimations.remove(this.viewHolder);
        this.itemAnimator.dispatchFinishedWhenDone();
    }
}
