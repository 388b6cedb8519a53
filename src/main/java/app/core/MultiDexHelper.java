package app.core;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;

/** Installs the app's secondary dex files once per process, through androidx MultiDex. */
public final class MultiDexHelper {
    public static volatile boolean installed;

    private MultiDexHelper() {
    }

    /**
     * MultiDex finds the APK, data folder and secondary-dex folder itself; the arguments name
     * them as the caller sees them.
     */
    public static synchronized void install(Context context, File sourceApk, File dataDir,
                                            String secondaryFolderName, String prefsKeyPrefix,
                                            boolean reinstallOnPatchRecoverableException) {
        if (installed) {
            return;
        }
        MultiDex.install(context);
        installed = true;
    }
}
