/*
 * Sends the user from a dialog button to this app's store listing, built from the activity's own
 * package name; the dialog and the clicked button index are ignored.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "Update" button of the update-required dialog: opens the app's store page. */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public UpdateDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException and the catch opens the same listing over https instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
