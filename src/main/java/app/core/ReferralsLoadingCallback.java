package app.core;

import android.widget.FrameLayout;

import com.seldano.chat.activities.medicalhistory.ReferralsActivity;
import io.reactivex.functions.Consumer;

/**
 * Ends a referrals load. It clears the pending flag and hides the loading view on both success and
 * error.
 */
public final class ReferralsLoadingCallback<T> implements Consumer {
   public final ReferralsActivity activity;

   public ReferralsLoadingCallback(ReferralsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object result) {
      // The result must be a Throwable or null, and null means no error.
      Throwable error = (Throwable) result;
      this.activity.hasPendingRefresh = false;
      ((FrameLayout)this.activity.findCachedView(R.id.documents_activity_loading_view)).setVisibility(8);
      if(error != null) {
         error.printStackTrace();
      }

   }
}
