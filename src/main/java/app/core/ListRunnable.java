package app.core;

import java.util.ArrayList;

/**
 * Holds a list and passes it to TaskListener.onTask with code 4 when run.
 */
public final class ListRunnable implements Runnable {
    public final ArrayList mList;

    public ListRunnable(ArrayList arrayList) {
        this.mList = arrayList;
    }

    @Override
    public void run() {
        TaskListener.onTask(this.mList, 4);
    }
}
