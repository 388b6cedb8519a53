/*
 * Sets all four edges of a view in one call through View.setLeftTopRightBottom, and falls back to
 * the base class when that method is absent at runtime.
 */
package app.core;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewBoundsSetter extends ViewUtilsBase {

  /**
   * Static, so after one NoSuchMethodError every instance skips the direct call from then on.
   */
  public static boolean canUseSetLeftTopRightBottom = true;

  @SuppressLint("NewApi")
  @Override
  public void setBounds(View view, int left, int top, int right, int bottom) {
    if (canUseSetLeftTopRightBottom) {
      try {
        view.setLeftTopRightBottom(left, top, right, bottom);
        return;
      } catch (NoSuchMethodError nsme) {
        // From here on, setBounds sets each edge through the base class.
        canUseSetLeftTopRightBottom = false;
      }
    }
    super.setBounds(view, left, top, right, bottom);
  }
}
