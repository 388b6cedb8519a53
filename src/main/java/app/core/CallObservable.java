package app.core;

import io.reactivex.exceptions.CompositeException;

public final class CallObservable<T> extends nt0<ApiResult<T>> {
  public final i61<T> call;

  public CallObservable(i61<T> call) {
    this.call = call;
  }

  @Override
  public void JqMglIEpHsoCvIqb5WoZ(pt0<? super ApiResult<T>> observer) {
    // Clone the call for each new observer.
    i61<T> call = this.call.clone();
    CallDisposable disposable = new CallDisposable(call);
    observer.SjijlWyQTFqerdGmit0f(disposable);
    // The observer may already have disposed by this point, and then the call is never executed.
    if (disposable.disposed) {
      return;
    }

    // Set just before onComplete. A throw after that cannot reach the observer again, so it is
    // passed to CoroutineRunner.fail instead.
    boolean terminated = false;
    try {
      ApiResult<T> result = call.execute();
      if (!disposable.disposed) {
        observer.SjijlWyQTFqerdGmit0f(result);
      }
      if (!disposable.disposed) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      DateUtils.logger.log(t);
      if (terminated) {
        CoroutineRunner.fail(t);
      } else if (!disposable.disposed) {
        try {
          observer.SjijlWyQTFqerdGmit0f(t);
        } catch (Throwable inner) {
          DateUtils.logger.log(inner);
          // If delivering the error throws, both throwables are combined.
          CoroutineRunner.fail(new CompositeException(t, inner));
        }
      }
    }
  }

  /** Holds the call that is cancelled on dispose. */
  public static final class CallDisposable implements xt0 {
    public final i61<?> call;
    /**
     * Volatile so a dispose from another thread is seen by the checks around execute.
     */
    public volatile boolean disposed;

    public CallDisposable(i61<?> call) {
      this.call = call;
    }

    @Override
    public void dispose() {
      disposed = true;
      call.cancel();
    }
  }
}
