/*
 * Shows a web page inside the app. The launching intent gives a "url" extra and an optional
 * "postData" extra. With postData the page is fetched by POST with the data's UTF-8 bytes,
 * otherwise by a plain load, and a missing url closes the screen. onNewIntent repeats the same
 * load in the WebView that onCreate built. BrowserClient hides the loading view when a page
 * finishes, sends tel: links to the dialer and mailto: links to a viewing app, and loads every
 * other link in this same WebView.
 */
package com.valvivo.chat.activities;

import app.core.BaseMeetingActivity;
import app.core.HomeController;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BrowserActivity extends BaseMeetingActivity {
   public WebView webView;

   /**
    * Back steps through the WebView's history first, and leaves the screen only once no earlier
    * page remains.
    */
   public void onBackPressed() {
      if (this.webView.canGoBack()) {
         this.webView.goBack();
      } else {
         super.onBackPressed();
      }

   }

   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.homeController = new HomeController(this);
      this.setContentView(R.layout.activity_browser);
      String url;
      // The launching intent must carry extras. Without a url the activity finishes before the
      // WebView is looked up or set up.
      if ((url = this.getIntent().getExtras().getString("url")) == null) {
         this.finish();
      } else {
         String postData = this.getIntent().getExtras().getString("postData");
         // The browser_view event is logged only when a url is present.
         FirebaseAnalytics.getInstance(this).logEvent("browser_view", null);
         this.webView = this.findViewById(R.id.webview);
         WebSettings settings = this.webView.getSettings();
         settings.setDomStorageEnabled(true);
         settings.setJavaScriptEnabled(true);
         // The client set here stays in charge of navigation for every page this WebView loads
         // later, including loads from onNewIntent.
         this.webView.setWebViewClient(new BrowserActivity.BrowserClient());
         if (postData != null) {
            try {
               this.webView.postUrl(url, postData.getBytes("utf-8"));
            } catch (Exception e) {
               e.printStackTrace();
               this.finish();
            }
         } else {
            this.webView.loadUrl(url);
         }

      }
   }

   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent makes the getIntent calls below read the new intent rather than the one that
      // first started the activity.
      this.setIntent(intent);
      String url;
      if ((url = this.getIntent().getExtras().getString("url")) == null) {
         this.finish();
      } else {
         String postData = this.getIntent().getExtras().getString("postData");
         if (postData != null) {
            try {
               this.webView.postUrl(url, postData.getBytes("utf-8"));
            } catch (Exception e) {
               e.printStackTrace();
               this.finish();
            }
         } else {
            this.webView.loadUrl(url);
         }

      }
   }

   public class BrowserClient extends WebViewClient {
      public BrowserClient() {
      }

      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         BrowserActivity.this.findViewById(R.id.loading).setVisibility(View.GONE);
      }

      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
         super.onReceivedError(view, request, error);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The description is read but not used.
            error.getDescription().toString();
         }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (url.startsWith("tel:")) {
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
          BrowserActivity.this.startActivity(intent);
          return true;
        } else if (url.startsWith("mailto:"))
        {
          webview.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
          return true;
        } else {
          // Returning true after loadUrl keeps http(s) links inside this WebView instead of
          // handing them to an outside browser.
          webview.loadUrl(url);
            return true;
        }
      }
   }
}
