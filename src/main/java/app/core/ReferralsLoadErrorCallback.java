package app.core;

import android.view.View;
import android.widget.FrameLayout;

import com.seldano.chat.activities.medicalhistory.ReferralsActivity;
import io.reactivex.functions.Consumer;

/**
 * Ends a failed referrals load. It clears the pending flag, hides the loading view and prints the
 * error.
 */
public final class ReferralsLoadErrorCallback implements Consumer {
   public final ReferralsActivity activity;

   public ReferralsLoadErrorCallback(ReferralsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object result) {
      // The result must be a Throwable or null, and null means no error.
      Throwable error = (Throwable) result;
      this.activity.hasPendingRefresh = false;
      ((FrameLayout)this.activity.findCachedView(R.id.documents_activity_loading_view)).setVisibility(View.GONE);
      if(error != null) {
         error.printStackTrace();
      }

   }
}
