package app.core;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds a list of views and makes them invisible when run.
 */
public final class ListRunnable implements Runnable {
    public final ArrayList mList;

    public ListRunnable(ArrayList arrayList) {
        this.mList = arrayList;
    }

    @Override
    public void run() {
        TaskListener.setViewVisibility(this.mList, View.INVISIBLE);
    }
}
