package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import app.core.EmmaCore;
import app.core.Preferences;
import app.core.UserSession;
import com.valvivo.chat.activities.SplashActivity;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens under Robolectric as the device would: launch, let time pass, follow intents. */
public final class Screens {
    private Screens() {}

    /** The launcher intent, as the device's home screen sends it. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /**
     * The launcher's splash where RootCheckActivity's check hands over: this build has no valid signature, so
     * the invalid-copy dialog holds the splash; the jobs behind the check begin at its fetchSetup, which the
     * splash runs itself on a valid copy.
     */
    public static SplashActivity splash() throws ClassNotFoundException {
        SplashActivity splash = (SplashActivity) open(launcher());
        splash.fetchSetup();
        return splash;
    }

    /**
     * Starts the app's content providers, as Android does before Application.onCreate (Robolectric does not
     * start the manifest's providers by itself): Firebase's FirebaseInitProvider among them.
     */
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** A fresh install: no session, no cached profile (the app's statics outlive a test). */
    public static void freshInstall() {
        Preferences.sharedPreferences.edit().clear().commit();
        UserSession.instance.userData = null;
        EmmaCore.INSTANCE.store(UserSession.instance.context, "userData", null);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the main looper and the HTTP threads run (up to about three seconds of both clocks) until the
     * activity starts another one; returns that intent, or null.
     */
    public static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    /** The visible texts of the screen, one a line, buttons in brackets. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
