/*
 * Single-method callback that hands its implementer one non-null MedicalHistoryItemType.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public interface OnResultListener {

    void onResult(@NotNull MedicalHistoryItemType item);
}
