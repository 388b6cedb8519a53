/*
 * Installs secondary dex files from the app's own APK as soon as the base context is attached,
 * before other startup code runs. It skips the work when MultiDexHelper reports it is already
 * installed. It reads the APK path and data directory from ApplicationInfo and turns any install
 * failure into a RuntimeException that stops startup.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * MultiDex-enabled environment for application(s)
 */
public class DexApplication extends Application
{
    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        if (!MultiDexHelper.installed)
        {
            try
            {
                ApplicationInfo info = null;

                try
                {
                    info = getApplicationInfo();
                }
                catch (final RuntimeException ignored) {}

                // If ApplicationInfo could not be read, installation is skipped quietly rather
                // than failing.
                if (info != null)
                {
                    File sourceApk = new File(info.sourceDir);
                    File dataDir = new File(info.dataDir);

                    MultiDexHelper.install(this, sourceApk, dataDir, "secondary-dexes", "", true);
                }
            }
            catch (Exception ex)
            {
                throw new RuntimeException(
                        "MultiDex installation failed ("
                                + ex.getMessage()
                                + ")."
                );
            }
        }
    }
}
