/*
 * Callback that receives a profile image string, plus a separate completion signal.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public interface ProfileImageCallback {
    /**
     * imageProfile is declared non-null.
     */
    void onSuccess(@NotNull String imageProfile);

    void onComplete();


}
