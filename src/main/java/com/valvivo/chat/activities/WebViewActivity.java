/*
 * Shows the page named by the "urlKey" extra in a WebView, hidden behind a spinning
 * SwipeRefreshLayout until one second after a page finishes. Downloads whose URL contains "image"
 * go through DownloadManager into the public Downloads folder, and write-storage permission is
 * requested first when missing. The download's url, user agent and MIME type are kept in fields,
 * so onRequestPermissionsResult can start the same download once permission is granted. PageClient
 * keeps navigation inside the WebView until pageLoaded is set, then hands every link to an
 * external ACTION_VIEW activity.
 */
package com.valvivo.chat.activities;

import app.core.BaseMeetingActivity;
import androidx.core.content.ContextCompat;
import app.core.HomeController;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Web view activity.
 */
public class WebViewActivity extends BaseMeetingActivity {

    /**
     * Empty when the intent lacks urlKey; stays null if getIntent returned null.
     */
    public String url;
    /**
     * These three fields hold the last image download so it can be retried after the permission
     * prompt.
     */
    public String downloadUrl;
    public String mimeType;
    public String userAgent;

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by PageClient one second after a page finishes.
     */
    public boolean pageLoaded = false;

    /**
     * The request carries the WebView's cookies for the URL and the page's user agent, so the
     * server sees the same session as the page. Any exception thrown while building or enqueuing
     * ends the method without a message.
     */
    public final void downloadImage(String url, String userAgent, String mimeType) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            String cookies = CookieManager.getInstance().getCookie(url);
            String fileName =  getApplicationContext().getString(R.string.qr_image_title);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription(getApplicationContext().getString(R.string.web_view_download_image_description));
            request.setTitle(fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved as the qr_image_title string plus ".jpg" whatever the MIME type, for example
            // "<title>.jpg" in Downloads.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".jpg");
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Enqueue and the toast both happen only when the download service is available.
            if(dm != null) {
                dm.enqueue(request);
                String downloadFinishedMessage = getApplicationContext().getString(R.string.web_view_download_image_finished);
                Toast.makeText(getApplicationContext(), downloadFinishedMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region Field initialization
        final Intent intent = getIntent();
        if (null != intent) {
            final String urlKey = intent.getStringExtra("urlKey");
            this.url = urlKey == null ? "" : urlKey;
        }
        this.homeController = new HomeController(this);
        //endregion

        //region View initialization
        setContentView(R.layout.activity_web_view);

        //endregion

        //region Web view initialization
        FirebaseAnalytics.getInstance(this).logEvent("web_view", null);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The spinner shows while the WebView stays invisible until PageClient's delayed runnable
        // runs.
        swipeRefreshLayout.setRefreshing(true);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new PageClient());
        webView.loadUrl(url);
        webView.setVisibility(View.INVISIBLE);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadUrl = url;
                WebViewActivity.this.userAgent = userAgent;
                mimeType = mimetype;
                // Only URLs containing "image" anywhere are downloaded; all other downloads are
                // ignored.
                if(url.contains("image")) {
                    if(ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        downloadImage(url, userAgent, mimetype);
                    } else {
                        // Request code 100 is the value onRequestPermissionsResult checks before
                        // retrying.
                        ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }
            }
        });
        //endregion
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 100) {
            // Permission is re-read from the system rather than from grantResults.
            if(ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The listener sets all three fields together, so non-null values mean a download
                // was attempted.
                if(downloadUrl != null && userAgent != null && mimeType != null) {
                    downloadImage(downloadUrl, userAgent, mimeType);
                }
            }
        }
    }

    public class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            // Each finished page schedules its own one-second reveal, including redirects and
            // later pages.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    // Disabling the layout stops pull-to-refresh after the first reveal.
                    swipeRefreshLayout.setEnabled(false);

                    // Until this is set, links load in this WebView.
                    pageLoaded = true;
                }
            }, 1000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Opening link in browser.
            if (pageLoaded) {
                // Any app able to view the URI is started, so the link leaves this activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                WebViewActivity.this.startActivity(intent);
            }
            // Until the first page has loaded (its redirects), the WebView follows the URL itself.
            // Once the page has loaded, links open in an external app instead.
            return pageLoaded;
        }
    }
}
