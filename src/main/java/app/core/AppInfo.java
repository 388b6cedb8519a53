package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** App version, SDK version and locale. */
public class AppInfo {
    public String version;
    public String sdkVersion;
    public String locale;

    public static final class Manifest {
        /** The application's manifest meta-data, or null when there is none or it cannot be read. */
        public static Bundle getMetaData(Context context) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return info.metaData;
            } catch (Exception e) {
                Logger.log("Cannot read manifest meta-data", e);
                return null;
            }
        }
    }
}
