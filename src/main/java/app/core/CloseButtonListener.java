package app.core;

import android.app.Activity;
import android.content.DialogInterface;

/** Dialog button that closes the screen it was shown on. */
public final class CloseButtonListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CloseButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
