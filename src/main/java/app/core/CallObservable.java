/*
 * Wraps a Retrofit Call as an Observable that emits one Response per subscription and then
 * completes. Each subscriber gets its own clone of the call, which runs synchronously on the
 * subscribing thread, and its own CallDisposable whose dispose cancels that clone. The disposed
 * flag is checked before each signal, so an observer that disposes receives no further events.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Call;
import retrofit2.Response;

public final class CallObservable<T> extends Observable<Response<T>> {
  public final Call<T> call;

  public CallObservable(Call<T> call) {
    this.call = call;
  }

  @Override
  public void subscribeActual(Observer<? super Response<T>> observer) {
    // Clone the call for each new observer.
    Call<T> call = this.call.clone();
    CallDisposable disposable = new CallDisposable(call);
    observer.onSubscribe(disposable);
    if (disposable.disposed) {
      return;
    }

    // Set just before onComplete. A throw after that cannot reach the observer again, so it is
    // passed to RxJavaPlugins.onError instead.
    boolean terminated = false;
    try {
      // Blocks until the response arrives; a non-2xx HTTP response still comes back as a Response,
      // while I/O failures and cancellation throw.
      Response<T> result = call.execute();
      if (!disposable.disposed) {
        observer.onNext(result);
      }
      if (!disposable.disposed) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      // Fatal errors such as VirtualMachineError are rethrown rather than delivered.
      Exceptions.throwIfFatal(t);
      if (terminated) {
        RxJavaPlugins.onError(t);
      } else if (!disposable.disposed) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          // Both the call's failure and the observer's own failure go together to the global
          // handler.
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
      }
    }
  }

  /** Holds the call that is cancelled on dispose. */
  public static final class CallDisposable implements Disposable {
    public final Call<?> call;
    /**
     * Volatile because dispose may run on a different thread from the one executing the call.
     */
    public volatile boolean disposed;

    public CallDisposable(Call<?> call) {
      this.call = call;
    }

    @Override
    public boolean isDisposed() {
      return disposed;
    }

    @Override
    public void dispose() {
      disposed = true;
      call.cancel();
    }
  }
}
