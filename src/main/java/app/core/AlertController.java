package app.core;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll state of an alert dialog's content (appcompat keeps its own AlertController package-private):
 * the scroll view and the indicators drawn above and below it.
 */
public class AlertController {
    public NestedScrollView mScrollView;

    /** Shows each indicator only while the content can still scroll in its direction. */
    public static void manageScrollIndicators(View v, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(v.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(v.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
