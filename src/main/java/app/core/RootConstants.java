package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files, mount points and packages that indicate a rooted device. */
public final class RootConstants {
    /** Files that only rooting tools put on the system partition. */
    public static final String[] SYSTEM_PATHS = {
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk",
            "/system/etc/init.d/99SuperSUDaemon",
            "/system/xbin/daemonsu",
            "/system/xbin/sugote",
            "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup",
            "/system/xbin/mu",
            "/dev/com.koushikdutta.superuser.daemon/",
    };

    /** Mount points that must never be mounted read-write. */
    public static final String[] MOUNT_PATHS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc",
    };

    /** Packages of root managers and of apps that hide root. */
    public static final String[] ROOT_MANAGER_PATHS = {
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk",
            "com.kingroot.kinguser",
            "com.kingo.root",
            "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global",
            "com.alephzain.framaroot",
            "de.robv.android.xposed.installer",
            "com.saurik.substrate",
            "com.devadvance.rootcloak",
            "com.devadvance.rootcloakplus",
            "com.amphoras.hidemyroot",
            "com.formyhm.hideroot",
    };

    private static final String[] BINARY_PATHS = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/",
    };

    private RootConstants() {
    }

    /** Directories where su and similar binaries are looked for: the known ones plus $PATH. */
    public static String[] getRootBinaryPaths() {
        List<String> paths = new ArrayList<>(Arrays.asList(BINARY_PATHS));
        String systemPath = System.getenv("PATH");
        if (systemPath != null) {
            for (String dir : systemPath.split(":")) {
                if (dir.isEmpty()) continue;
                String path = dir.endsWith("/") ? dir : dir + "/";
                if (!paths.contains(path)) paths.add(path);
            }
        }
        return paths.toArray(new String[0]);
    }
}
