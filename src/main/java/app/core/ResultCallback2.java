package app.core;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback2 {
    /**
     * imageProfile is declared non-null.
     */
    void onSuccess(@NotNull String imageProfile);

    void    onComplete();


}
