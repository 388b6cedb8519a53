/*
 * Mutable record of layout progress, holding the available space, current position, item and
 * layout directions, start and end lines, and three flags. toString prints only the numeric fields
 * and leaves out mEnabled, mStopInFocusable and mActive.
 */
package app.core;

public class LayoutState {

    public boolean mEnabled = true;

    public int mAvailable;

    public int mCurrentPosition;

    public int mItemDirection;

    public int mLayoutDirection;

    public int mStartLine = 0;

    public int mEndLine = 0;

    public boolean mStopInFocusable;

    public boolean mActive;

    @Override
    public String toString() {
        return "LayoutState{" +
                "mAvailable=" + mAvailable +
                ", mCurrentPosition=" + mCurrentPosition +
                ", mItemDirection=" + mItemDirection +
                ", mLayoutDirection=" + mLayoutDirection +
                ", mStartLine=" + mStartLine +
                ", mEndLine=" + mEndLine +
                '}';
    }

}
