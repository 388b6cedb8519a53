package app.core;

import android.os.RemoteException;

public abstract class ServiceProxy {
   /**
    * Callers must handle RemoteException when the remote side fails.
    */
   public abstract ReferrerInfo getDetails() throws RemoteException;

   public abstract void setReceiver(ReferrerReceiver receiver);
}
