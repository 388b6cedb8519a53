package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

/** File and package look-ups of the root checks. */
public final class RootPathChecker {
    public final Context context;
    /** Passed to the native check, which then logs what it finds. */
    public boolean debugLogging = RootLogger.debug();

    public RootPathChecker(Context context) {
        this.context = context;
    }

    /**
     * True when any entry exists: entries starting with "/" are files, the others are package
     * names of installed apps.
     */
    public boolean checkPaths(List<String> paths) {
        PackageManager packageManager = context.getPackageManager();
        for (String path : paths) {
            if (path.startsWith("/")) {
                if (new File(path).exists()) {
                    RootLogger.log(path + " exists");
                    return true;
                }
            } else {
                try {
                    packageManager.getPackageInfo(path, 0);
                    RootLogger.log(path + " is installed");
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        return false;
    }

    /** True when a binary of that name is in one of the root binary directories. */
    public boolean checkPath(String binaryName) {
        for (String dir : RootConstants.getRootBinaryPaths()) {
            if (new File(dir, binaryName).exists()) {
                RootLogger.log(dir + binaryName + " binary detected");
                return true;
            }
        }
        return false;
    }
}
