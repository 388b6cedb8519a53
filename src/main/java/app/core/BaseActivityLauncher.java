/*
 * Abstract fragment container tied to a FragmentActivity. It keeps that activity as its context, a
 * Handler and its own FragmentManagerImpl. Subclasses implement launch to start an Intent for a
 * fragment with a request code and options.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainer;
import androidx.fragment.app.FragmentManager;

public abstract class BaseActivityLauncher<E> extends FragmentContainer {

    public final Context context;

    public final Handler handler;

    public final Activity activity;

    /**
     * Each launcher creates its own manager instance rather than sharing one.
     */
    public final FragmentManager fragmentManager = new FragmentManagerImpl();

    public BaseActivityLauncher(FragmentActivity activity) {
        this.activity = activity;
        DateUtils.checks.requireNonNull(activity, "context == null");
        this.context = activity;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        DateUtils.checks.requireNonNull(handler, "handler == null");
        this.handler = handler;
    }

    public abstract void launch(Fragment fragment, @SuppressLint("UnknownNullness") Intent input,
                                int requestCode, Bundle options);
}
