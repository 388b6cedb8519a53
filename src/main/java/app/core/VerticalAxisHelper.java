package app.core;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Measures along the vertical axis. */
public class VerticalAxisHelper extends LayoutAxisHelper {
    public VerticalAxisHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager, OrientationHelper.createVerticalHelper(layoutManager));
    }
}
