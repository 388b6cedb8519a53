/*
 * A future that also cancels its Retrofit call when it is cancelled with interruption. Cancelling
 * without interruption only marks the future cancelled.
 */
package app.core;

import java.util.concurrent.CompletableFuture;

import retrofit2.Call;

public class CancellableFuture<T> extends CompletableFuture<T> {
  public final Call call;

  public CancellableFuture(FutureHolder.Canceller canceller, Call call) {
    this.call = call;
  }

  @Override
  public boolean cancel(boolean interrupt) {
    if (interrupt) {
      call.cancel();
    }
    return super.cancel(interrupt);
  }
}
