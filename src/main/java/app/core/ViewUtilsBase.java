/*
 * Moves a view by writing its four edges directly, in the parent's coordinates.
 */
package app.core;

import android.view.View;

/** Sets a view's bounds. */
public class ViewUtilsBase {
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
