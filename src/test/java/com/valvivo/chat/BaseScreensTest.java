/*
 * Opens each secondary screen the way the app does. It starts from the launcher splash, calls a
 * BaseActivity helper on it, then opens the activity that call started. The tests then check the
 * web view's loaded URL, the help pager and where its close button leads, and how the browser
 * hands tel and mailto links to other apps and handles Back. They also check how the web view
 * screen reveals its page and gates image downloads on the storage permission. One StubServer is
 * shared by all tests and supplies the page URLs loaded.
 */
package com.valvivo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import app.core.BaseActivity;
import com.alan.esconsultation.R;
import com.valvivo.chat.activities.BrowserActivity;
import com.valvivo.chat.activities.HelpActivity;
import com.valvivo.chat.activities.HomeActivity;
import com.valvivo.chat.activities.LoginActivity;
import com.valvivo.chat.activities.TermsActivity;
import com.valvivo.chat.activities.WebViewActivity;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import server.Screens;
import server.StubServer;

/** Terms, help, pre-login help, browser and web view screens, each opened by its BaseActivity caller. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    static StubServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** The screen that the caller opens, from the splash screen a user sees first. */
    static Activity openFrom(java.util.function.Consumer<Activity> caller) throws Exception {
        Activity splash = Screens.open(Screens.launcher());
        caller.accept(splash);
        // getNextStartedActivity takes the intent the caller fired off the splash's queue; if the
        // caller started nothing, it returns null.
        return Screens.open(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Each call consumes one started intent, so a call right after a click sees only what that
     * click started; with nothing started, getComponent fails on null.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void termsShowTheTermsPage() throws Exception {
        Activity terms = openFrom(BaseActivity.Companion::openTerms);
        assertTrue(terms instanceof TermsActivity);
        WebView web = terms.findViewById(R.id.webview);
        assertEquals(terms.getString(R.string.terms_url), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpPagesCloseToHomeAndPreLoginHelpClosesToLogin() throws Exception {
        Activity help = openFrom(BaseActivity::openHelp);
        assertTrue(help instanceof HelpActivity);
        // The help pager has three pages and shows its page indicator; its close button must start
        // HomeActivity.
        assertEquals(3, ((ViewPager) help.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, help.findViewById(R.id.activity_help_circle_pager_indicator).getVisibility());
        help.findViewById(R.id.close_button).performClick();
        assertEquals(HomeActivity.class.getName(), next(help));

        // The pre-login variant has the same three pages but must close to LoginActivity instead.
        Activity preLogin = openFrom(BaseActivity.Companion::openHelpPreLogin);
        assertEquals(3, ((ViewPager) preLogin.findViewById(R.id.view_pager)).getAdapter().getCount());
        preLogin.findViewById(R.id.close_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(preLogin));
    }

    @Test
    public void browserLoadsTheUrlHandsPhoneAndMailOnAndGoesBackThroughHistory() throws Exception {
        String url = server.web.url("/page").toString();
        BrowserActivity browser = (BrowserActivity) openFrom(a -> BaseActivity.Companion.openBrowser(a, url));
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(url, web.getLastLoadedUrl());
        // The web view client is called directly, as the WebView would on a tel: link; it must
        // start an ACTION_DIAL intent with the same URI rather than load the link.
        web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, "tel:900100200");
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:900100200", dial.getDataString());
        // A mailto: link is likewise handed to another activity with its URI unchanged.
        web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, "mailto:ayuda@example.com");
        assertEquals("mailto:ayuda@example.com", shadowOf(browser).getNextStartedActivity().getDataString());

        // With history available, Back must call goBack exactly once and leave the activity
        // running instead of finishing it.
        web.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void webViewShowsThePageOneSecondAfterLoadAndDownloadsImagesOnceAllowed() throws Exception {
        String url = server.web.url("/qr").toString();
        WebViewActivity page = (WebViewActivity) openFrom(a -> BaseActivity.openWebView(a, url));
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url, web.getLastLoadedUrl());
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner shows while loading. After onPageFinished the page stays invisible
        // until one second of main-looper time passes, then it becomes visible and the spinner
        // stops.
        assertTrue(refresh.isRefreshing());
        web.getWebViewClient().onPageFinished(page.webView, url);
        assertEquals(View.INVISIBLE, page.webView.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertFalse(refresh.isRefreshing());
        // A link followed inside the page opens as a new activity carrying the same data URI.
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://www.example.com/more");
        assertEquals("https://www.example.com/more", shadowOf(page).getNextStartedActivity().getDataString());

        String image = server.web.url("/image/qr.png").toString();
        // With storage permission denied, starting a download must queue nothing and instead
        // request the permission with request code 100.
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager downloads = (DownloadManager) page.getSystemService(Activity.DOWNLOAD_SERVICE);
        int before = shadowOf(downloads).getRequestCount();
        web.getDownloadListener().onDownloadStart(image, "agent", null, "image/png", 10);
        assertEquals(before, shadowOf(downloads).getRequestCount());
        assertEquals(100, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Result 0 is PackageManager.PERMISSION_GRANTED; replaying it with code 100 must queue
        // exactly one download and show the download-finished toast.
        page.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(before + 1, shadowOf(downloads).getRequestCount());
        assertEquals(page.getString(R.string.web_view_download_image_finished), ShadowToast.getTextOfLatestToast());
    }
}
