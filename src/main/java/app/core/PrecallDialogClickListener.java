/*
 * Routes a dialog button press to PrecallActivity according to an action code fixed at
 * construction, ignoring which button index was passed. Action 0 runs the activity's
 * positive-click handler and then finishes the activity; action 1 only finishes it.
 */
package app.core;

import android.content.DialogInterface;

import com.seldano.videocall.presentation.PrecallActivity;

public final class PrecallDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PrecallActivity activity;

    public PrecallDialogClickListener(int action, PrecallActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                PrecallActivity.onDialogPositiveClick(this.activity);
                this.activity.finish();
                return;
            case 1:
                this.activity.finish();
                return;
            default:
                // Any other code throws a NullPointerException through throw null.
                throw null;
        }
    }
}
