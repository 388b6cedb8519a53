package app.core;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Measures along the horizontal axis. */
public class HorizontalAxisHelper extends LayoutAxisHelper {
    public HorizontalAxisHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager, OrientationHelper.createHorizontalHelper(layoutManager));
    }
}
