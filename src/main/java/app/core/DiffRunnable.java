/*
 * Runs once per submitted list, on whatever executor the differ hands it to. It takes the item
 * callback from differ.config and computes a DiffUtil result over oldList and newList. It then
 * posts the commit to differ.mainThreadExecutor. The commit happens only if generation still
 * equals differ.maxScheduledGeneration. It then swaps the differ's two list fields, dispatches the
 * result to differ.updateCallback and calls differ.onCurrentListChanged.
 */
package app.core;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Diffs a submitted list against the previous one on the background executor, then, on the main
 * thread, makes it the differ's list unless a newer list was submitted meanwhile.
 */
public final class DiffRunnable<T> implements Runnable {
    public final AsyncListDiffer<T> differ;
    public final List<T> oldList;
    public final List<T> newList;
    /**
     * The differ's maxScheduledGeneration at submission. For example, if lists 3 and 4 are both
     * scheduled, the run for 3 finds 4 there when it reaches the main thread and commits nothing.
     */
    public final int generation;
    public final Runnable commitCallback;

    public DiffRunnable(AsyncListDiffer<T> differ, List<T> oldList, List<T> newList, int generation,
                        Runnable commitCallback) {
        this.differ = differ;
        this.oldList = oldList;
        this.newList = newList;
        this.generation = generation;
        this.commitCallback = commitCallback;
    }

    @Override
    public void run() {
        final DiffUtil.ItemCallback<T> itemCallback = differ.config.getDiffCallback();
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                T oldItem = oldList.get(oldItemPosition);
                T newItem = newList.get(newItemPosition);
                // Null items are never passed to the item callback: two nulls count as the same
                // item, and null against non-null as different.
                if (oldItem == null || newItem == null) {
                    return oldItem == newItem;
                }
                return itemCallback.areItemsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                T oldItem = oldList.get(oldItemPosition);
                T newItem = newList.get(newItemPosition);
                if (oldItem == null || newItem == null) {
                    return oldItem == newItem;
                }
                return itemCallback.areContentsTheSame(oldItem, newItem);
            }
        });
        // The diff is computed off the main thread, but the differ's fields are changed only
        // inside this main-thread task.
        differ.mainThreadExecutor.execute(() -> {
            if (differ.maxScheduledGeneration != generation) {
                return;
            }
            List<T> previousList = differ.currentList;
            // readOnlyList keeps the submitted list itself, and currentList exposes the same list
            // through a read-only view.
            differ.readOnlyList = newList;
            differ.currentList = Collections.unmodifiableList(newList);
            // The lists are swapped before dispatching, so code reached from updateCallback that
            // reads currentList sees the new items.
            result.dispatchUpdatesTo(differ.updateCallback);
            // previousList was read before the swap, so the listener gets the list that was
            // replaced.
            differ.onCurrentListChanged(previousList, commitCallback);
        });
    }
}
