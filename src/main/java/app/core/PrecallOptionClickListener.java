/*
 * Routes a dialog button press to PrecallActivity according to an action code fixed at
 * construction; the button index passed to onClick is ignored.
 */
package app.core;

import android.content.DialogInterface;

import com.seldano.videocall.presentation.PrecallActivity;

/**
 * Action 0 runs the positive handler and leaves the activity open; 1 finishes it.
 */
public final class PrecallOptionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PrecallActivity activity;

    public PrecallOptionClickListener(int action, PrecallActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                // There is no finish call here, unlike the positive branch of
                // PrecallDialogClickListener.
                PrecallActivity.onOptionPositiveClick(this.activity);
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
