/*
 * Shows the terms page. It logs a terms_view analytics event and loads the URL from the terms_url
 * string resource into the layout's WebView, with no settings or client changed.
 */
package com.valvivo.chat.activities;

import app.core.BaseActivity;

import android.os.Bundle;
import android.webkit.WebView;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TermsActivity extends BaseActivity {
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_terms);
      FirebaseAnalytics.getInstance(this).logEvent("terms_view", null);
      ((WebView)this.findViewById(R.id.webview)).loadUrl(this.getString(R.string.terms_url));
   }
}
