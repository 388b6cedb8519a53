/*
 * Listens for a broadcast carrying a "referrer" extra and saves it in shared preferences under the
 * same key, URL-encoded as UTF-8. Intents without that extra are ignored, and a failed encode or
 * write is only printed.
 */
package com.valvivo.chat;

import app.core.Preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLEncoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
   public void onReceive(Context context, Intent intent) {
      String referrer;
      if ((referrer = intent.getStringExtra("referrer")) != null) {
         try {
            Preferences.sharedPreferences.edit().putString("referrer", URLEncoder.encode(referrer, "utf-8")).commit();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
