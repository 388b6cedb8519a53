/*
 * Immutable holder for a single non-null LiveState reference.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public final class StateHolder {
     public final LiveState mState;

     public StateHolder(@NotNull LiveState state) {
         this.mState = state;
     }
}
