package app.core;

import android.animation.Animator;

public class RepeatAnimatorListener implements Animator.AnimatorListener {
    public final ProgressAnimator mAnimation;
    public final ProgressAnimator.Segment mSegment;

    public RepeatAnimatorListener(ProgressAnimator progressAnimator, ProgressAnimator.Segment segment) {
        this.mAnimation = progressAnimator;
        this.mSegment = segment;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        this.mAnimation.update(1.0f, this.mSegment, true);
        ProgressAnimator.Segment segment = this.mSegment;
        segment.mStartColor = segment.mNextColor;
        this.mSegment.mStartOffset = this.mSegment.mNextOffset;
        this.mSegment.mStartIndex = this.mSegment.mNextIndex;
        this.mSegment.setColorIndex((this.mSegment.mColorIndex + 1) % this.mSegment.mColors.length);
        // A pending restart is consumed once. It restarts the animator with a 1332 ms duration and
        // skips the rotation step.
        if (this.mAnimation.mPendingRestart) {
            this.mAnimation.mPendingRestart = false;
            animator.cancel();
            animator.setDuration(1332);
            animator.start();
            this.mSegment.setAnimating(false);
            return;
        }
        this.mAnimation.mRotation += 1.0f;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Rotation restarts from zero each time the animator starts.
        this.mAnimation.mRotation = 0.0f;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
