/*
 * Click listener bound to one item. Each click passes that item to the result listener, whichever
 * view was clicked.
 */
package app.core;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final OnResultListener listener;

    public final MedicalHistoryItemType item;

    public ItemClickListener(MedicalHistoryItemType item, OnResultListener listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
       this.listener.onResult(this.item);
    }
}
