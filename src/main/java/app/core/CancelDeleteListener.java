package app.core;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Negative button of a delete confirmation: closes the dialog and keeps the record.
 */
public class CancelDeleteListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CancelDeleteListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
