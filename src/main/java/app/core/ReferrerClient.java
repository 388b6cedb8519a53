package app.core;

import android.os.RemoteException;

public abstract class ReferrerClient {
   /**
    * Callers must handle RemoteException when the remote side fails.
    */
   public abstract ReferrerDetails getDetails() throws RemoteException;

   public abstract void setReceiver(ReferrerReceiver receiver);

   /** Connects to the install referrer service; the result goes to the current receiver. */
   public abstract void startConnection();

   /** Connects and reports the result to [receiver]. */
   public void startConnection(ReferrerReceiver receiver) {
      setReceiver(receiver);
      startConnection();
   }
}
