/*
 * Dialog button listener that dismisses the dialog whichever button is pressed, and the
 * ChatActivity argument is not kept.
 */
package app.core;

import android.content.DialogInterface;

import com.seldano.chat.activities.ChatActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(ChatActivity chatActivity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
