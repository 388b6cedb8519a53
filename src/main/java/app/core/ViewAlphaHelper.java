/*
 * Reads and writes a view's transition alpha and falls back to plain alpha once the
 * transition-alpha methods turn out to be missing; the start and end hooks do nothing.
 */
package app.core;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewAlphaHelper extends ViewProperty {
   /**
    * This flag is shared by all instances; once a NoSuchMethodError sets it to false it stays
    * false, so later calls skip the attempt.
    */
   public static boolean sTransitionAlphaSupported = true;


   @Override
   @SuppressLint({"NewApi"})
   public float getAlpha(View view) {
      if(sTransitionAlphaSupported) {
          try {
               return view.getTransitionAlpha();
          } catch (NoSuchMethodError e) {
              sTransitionAlphaSupported = false;
          }
      }

      return view.getAlpha();
   }

   @Override
   public void onEnd(View view) {
   }

   @Override
   public void onStart(View view) {
   }

   @Override
   @SuppressLint({"NewApi"})
   public void setAlpha(View view, float alpha) {
      if(sTransitionAlphaSupported) {
          try {
            view.setTransitionAlpha(alpha);
            return;
          } catch (NoSuchMethodError e) {
              sTransitionAlphaSupported = false;
          }
      }

      view.setAlpha(alpha);
   }
}
