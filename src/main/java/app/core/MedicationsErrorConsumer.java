/*
 * Error handler for a reactive subscription on the medications screen; it clears the activity's
 * loading flag and prints the stack trace.
 */
package app.core;

import com.seldano.chat.activities.medicalhistory.MedicationsActivity;
import io.reactivex.functions.Consumer;

public class MedicationsErrorConsumer implements Consumer {
   public final MedicationsActivity mActivity;

   public MedicationsErrorConsumer(MedicationsActivity activity) {
      this.mActivity = activity;
   }

   @Override
   public void accept(Object value) throws Exception {
      Throwable error = (Throwable) value;
      // The flag is cleared before the null check, so loading stops even for a null error.
      this.mActivity.isLoading = false;
      if (error != null) {
         error.printStackTrace();
      }
   }
}
