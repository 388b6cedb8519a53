/*
 * Callback that receives a view together with its integer index.
 */
package app.core;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface IndexedViewCallback {
     void onIndexedView(int index, @NotNull View view);
}
