/*
 * Holds a list-diffing config, an update callback and the executor used for main-thread work, and
 * tells registered listeners when the current list changes. The executor comes from the config
 * when it supplies one, otherwise from a shared instance that posts to the main looper.
 * onCurrentListChanged notifies every listener before running the optional commit callback.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class AsyncListDiffer<T> {

    /**
     * Shared by every instance whose config returns no main-thread executor.
     */
    public static final Executor sDefaultExecutor = new MainThreadExecutor();
    /**
     * Copy-on-write, so a listener can be added or removed while onCurrentListChanged is iterating
     * without a ConcurrentModificationException.
     */
    public final List<ListChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

    public final AsyncDifferConfig<T> config;
    public final ListUpdateCallback updateCallback;

    public Executor mainThreadExecutor;
    public List<T> readOnlyList;

    /**
     * Starts as the immutable empty list, so listeners never receive null before the first
     * assignment.
     */
    public List<T> currentList = Collections.emptyList();
    public int maxScheduledGeneration;

    public AsyncListDiffer(ListUpdateCallback listUpdateCallback,
                           AsyncDifferConfig<T> config) {
        this.updateCallback = listUpdateCallback;
        this.config = config;
        Executor executor = config.getMainThreadExecutor();
        if (executor != null) {
            mainThreadExecutor = executor;
        } else {
            mainThreadExecutor = sDefaultExecutor;
        }
    }

    public final void onCurrentListChanged(List<T> previousList, Runnable
            commitCallback) {
        // Listeners get the field currentList, so callers must assign the new list before calling
        // this.
        for (ListChangeListener<T> listener : listeners) {
            listener.onCurrentListChanged(previousList, currentList);
        }
        if (commitCallback != null) {
            commitCallback.run();
        }
    }

    public static class MainThreadExecutor implements Executor {

        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the command to run later, even when execute is already called on the
            // main thread.
            handler.post(command);
        }
    }

    public interface ListChangeListener<T> {
        void onCurrentListChanged(List<T> previousList, List<T> currentList);
    }
}
