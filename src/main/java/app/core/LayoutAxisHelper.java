package app.core;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures children of a layout manager along one axis, through RecyclerView's orientation helper.
 */
public abstract class LayoutAxisHelper {
    public final RecyclerView.LayoutManager layoutManager;
    public final OrientationHelper helper;

    public LayoutAxisHelper(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        this.layoutManager = layoutManager;
        this.helper = helper;
    }

    /** Start of the child along the axis, decorations and margins included. */
    public int getDecoratedStart(View view) {
        return helper.getDecoratedStart(view);
    }

    /** Size of the child along the axis, decorations and margins included. */
    public int getDecoratedMeasurement(View view) {
        return helper.getDecoratedMeasurement(view);
    }

    public int getStartAfterPadding() {
        return helper.getStartAfterPadding();
    }

    /** Space of the layout along the axis, padding excluded. */
    public int getTotalSpace() {
        return helper.getTotalSpace();
    }
}
