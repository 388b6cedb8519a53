/*
 * Snaps a RecyclerView so the target child's center meets the center of the padded area on each
 * axis the layout manager can scroll. calculateDistanceToFinalSnap turns the target into per-axis
 * pixel offsets through distanceToCenter, and findSnapView picks the child nearest that same
 * center. Both use OrientationHelper objects cached in the two public fields, which are rebuilt
 * whenever a different layout manager is passed in.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends LinearSnapHelper {

    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;


    /**
     * Returns {horizontal, vertical} offsets, and an axis the layout manager cannot scroll gets 0,
     * so a vertical list yields {0, dy}.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * A positive result means the child's center lies past the container center toward the end.
     * Example: decorated start 100 and measurement 200 give a child center of 200, while start
     * padding 0 and total space 1000 give a container center of 500, so the result is -300.
     * Integer division drops half pixels.
     */
    public final int distanceToCenter(View targetView,
                                 OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter = helper.getStartAfterPadding()
                + helper.getTotalSpace() / 2;
        return childCenter - containerCenter;
    }

    /**
     * Scans only attached children, as counted by getChildCount, and returns null when there are
     * none. The strict less-than keeps the earliest child by index on a tie, for example two
     * children each 40 px from center.
     */
    public final View findSnapView(RecyclerView.LayoutManager layoutManager,
                              OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center = helper.getStartAfterPadding()
                + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * An OrientationHelper belongs to one layout manager, so the cache is rebuilt when another
     * manager arrives and reused otherwise. The horizontal getter below follows the same rule.
     */
    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    public final OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
