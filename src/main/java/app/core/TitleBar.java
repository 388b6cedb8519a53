package app.core;

import android.content.Context;

/**
 * Title bar of the detail and menu screens: the list title bar without its add button.
 */
public class TitleBar extends MedicalHistoryTitleBar {

    public TitleBar(Context context, String title) {
        super(context, title);
        hideAddButton();
    }
}
