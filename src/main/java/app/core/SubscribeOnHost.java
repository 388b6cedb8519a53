/*
 * Source that hands each subscriber an Emitter and then runs the stored callback against it,
 * turning anything the callback throws into an error signal. The Emitter's atomic reference works
 * as a one-shot terminal flag. The first onComplete or onError swaps in the DISPOSED marker,
 * signals the subscriber once and disposes any resource the emitter held.
 */
package app.core;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnHost extends Source {

  public final OnSubscribe callback;

  public SubscribeOnHost(OnSubscribe callback) {
    this.callback = callback;
  }

  @Override
  public void subscribe(Subscriber s) {
    Emitter parent = new Emitter(s);
    // The subscriber receives the emitter before the callback runs, so it can dispose it before
    // any signal arrives.
    s.onSubscribe(parent);

    try {
      // A fatal error the callback throws is rethrown; anything else is delivered as an error.
      callback.subscribe(parent);
    } catch (Throwable ex) {
      Exceptions.throwIfFatal(ex);
      parent.onError(ex);
    }
  }

  public static final class Emitter
  extends AtomicReference<Disposable>
  implements Listener, Disposable {
      public static final long serialVersionUID = -2467358622224974244L;

      public final Subscriber subscriber;

      public Emitter(Subscriber subscriber) {
          this.subscriber = subscriber;
      }

      public void onComplete() {
          // After disposal or an earlier terminal signal, completion is dropped silently;
          // getAndSet lets only one of two racing callers deliver.
          if (get() != DisposableHelper.DISPOSED) {
              Disposable d = getAndSet(DisposableHelper.DISPOSED);
              if (d != DisposableHelper.DISPOSED) {
                  try {
                      subscriber.onComplete();
                  } finally {
                      // The held resource is disposed even if the subscriber throws from
                      // onComplete.
                      if (d != null) {
                          d.dispose();
                      }
                  }
              }
          }
      }

      @Override
      public void dispose() {
          DisposableHelper.dispose(this);
      }

      public void onError(Throwable t) {
          boolean done = false;
          Throwable error = t;
          // The subscriber never receives null; a NullPointerException is sent in its place.
          if (error == null) {
              error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
          }
          if (get() != DisposableHelper.DISPOSED) {
              Disposable d = getAndSet(DisposableHelper.DISPOSED);
              if (d != DisposableHelper.DISPOSED) {
                  done = true;
                  try {
                      subscriber.onError(error);
                  } finally {
                      if (d != null) {
                          d.dispose();
                      }
                  }
              }
          }
          // An error that cannot be delivered, because the emitter was already disposed or
          // terminated, goes to the global RxJava error handler instead of being lost.
          if (!done) {
              // The original argument is reported, even when it was null
              RxJavaPlugins.onError(t);
          }
      }
  }
}
