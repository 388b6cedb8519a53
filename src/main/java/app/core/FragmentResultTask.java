/*
 * Runnable that delivers a fragment and its result to a listener when run, so the delivery can be
 * posted to a thread or handler.
 */
package app.core;

import androidx.fragment.app.Fragment;

/**
 * Task that hands a fragment and its result to the listener
 *
 */
public final class FragmentResultTask implements Runnable
{
    public final TaskListener listener;
    public final Fragment fragment;
    public final ResultData result;

    public FragmentResultTask(
            TaskListener listener,
            Fragment fragment,
            ResultData result
    ) {
        this.listener = listener;
        this.fragment = fragment;
        this.result = result;
    }

    /**
     * The listener must be a FragmentTaskListener; any other TaskListener makes run throw
     * ClassCastException.
     */
    @Override
    public void run()
    {
        ((FragmentTaskListener)this.listener).onResult(this.fragment, this.result);
    }
}
