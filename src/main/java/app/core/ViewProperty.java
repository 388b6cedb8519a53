package app.core;

import android.view.View;

/** Reads and writes a view's alpha for a running transition, told when the transition starts and ends. */
public abstract class ViewProperty {
    public abstract float getAlpha(View view);

    public abstract void setAlpha(View view, float alpha);

    public abstract void onStart(View view);

    public abstract void onEnd(View view);
}
