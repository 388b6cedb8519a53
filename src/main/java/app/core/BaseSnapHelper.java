package app.core;

import androidx.recyclerview.widget.LinearSnapHelper;

/** Base of the snap helpers: RecyclerView's linear snap helper, which snaps children to the center. */
public abstract class BaseSnapHelper extends LinearSnapHelper {
}
