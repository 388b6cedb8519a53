package app.core;

import android.content.DialogInterface;

import com.seldano.videocall.presentation.PrecallActivity;

/**
 * Action 0 runs the positive handler and leaves the activity open; 1 finishes it. activity must be
 * a PrecallActivity, or the click throws ClassCastException.
 */
public final class PrecallOptionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object activity;

    public PrecallOptionClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                PrecallActivity.onOptionPositiveClick((PrecallActivity) this.activity);
                return;
            case 1:
                ((PrecallActivity) this.activity).finish();
                return;
            default:
                // Unknown action codes throw NullPointerException.
                throw null;
        }
    }
}
