/*
 * Attach-state listener that gives each row a click listener when it attaches and removes it on
 * detach, so recycled views keep no stale listener.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes every row of a RecyclerView clickable, reporting the row's adapter position and view.
 */
public class RecyclerItemClickListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final RecyclerView recyclerView;
    public final IndexedViewCallback callback;

    public RecyclerItemClickListener(RecyclerView recyclerView, IndexedViewCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(v -> {
            // The position is looked up at click time, not bind time, so it stays right after
            // items move. NO_POSITION, as for a row being removed, is ignored.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                callback.onIndexedView(position, v);
            }
        });
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        view.setOnClickListener(null);
    }
}
