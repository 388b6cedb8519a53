/*
 * Adapts a Kotlin one-argument function into an RxJava Consumer, passing each received value to
 * the function and dropping whatever it returns.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import io.reactivex.functions.Consumer;

public final class FunctionConsumer implements Consumer {
   public final Function1 function;

   public FunctionConsumer(Function1 function) {
      this.function = function;
   }

   @Override
   public final void accept(Object value) {
      this.function.invoke(value);
   }
}
