/*
 * On creation, optionally runs a fixed series of root checks, adds each outcome to the shared
 * RootReport, and logs an analytics event when RootReport reports root detected. It then verifies
 * the app signature unless a resource flag disables that check. The MD5 of each signing
 * certificate, Base64-encoded without padding or wrapping, is compared case-insensitively with a
 * string resource. If none matches, it sets startCheckFailed, shows an error dialog with listeners
 * for the close button and for dismissal, and logs an analytics event.
 */
package app.core;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scottyab.rootbeer.RootBeerNative;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import kotlin.collections.ArraysKt;

/* Runs the root checks and the app signature check when created. */
public class RootCheckActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    if (FeatureFlags.rootCheckEnabled) {
      // Init Root Check
      RootReport rootReport = RootReport.INSTANCE;
      // The report is a shared singleton, so it is cleared before any results are added for this
      // run.
      rootReport.clear();
      RootCheck[] enumValues = RootCheck.values();

      // Perform Checks
      RootPathChecker rootPathChecker = new RootPathChecker(this);
      for (RootCheck rootCheck : ArraysKt.toList(enumValues)) {
        boolean isRootDetected = false;
        // Dispatch uses each constant's position in RootCheck, so reordering or inserting
        // constants changes which check runs under each label; positions past 8 fall to default
        // and get no report entry.
        switch (rootCheck.ordinal()) {
          case 0: {
            isRootDetected =
                rootPathChecker.checkPaths(new ArrayList(Arrays.asList(RootConstants.SYSTEM_PATHS)));
            break;
          }
          case 1: {
            isRootDetected =
                rootPathChecker.checkPaths(new ArrayList(Arrays.asList(RootConstants.SYSTEM_PATHS)));
            break;
          }
          case 2: {
            isRootDetected = rootPathChecker.checkPath("su");
            break;
          }
          case 3: {
            boolean isRWRootPathInMount;
            String[] mount = null;
            try {
              Process mountProcess = Runtime.getRuntime().exec("mount");
              InputStream inputStream = mountProcess.getInputStream();
              if (inputStream != null) {
                // The \A delimiter makes next() return the whole output as one token; empty output
                // makes next() throw NoSuchElementException, which is caught below and leaves
                // mount null.
                Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
                mount = scanner.next().split("\n");
                scanner.close();
              }
              mountProcess.destroy();
            } catch (IOException | NoSuchElementException e) {
              e.printStackTrace();
            }

            if (mount == null) {
              isRWRootPathInMount = false;
            } else { // mount isn't null
              // Check mount for several possible root paths
              isRWRootPathInMount = false;
              for (String path : mount) {
                String[] split = path.split(" ");
                // Each line is split on spaces, with the mount point at index 1 and the options at
                // index 3; for example, "rootfs / rootfs rw,seclabel 0 0" gives mount point "/"
                // and options "rw,seclabel". Lines with fewer than four fields are logged and
                // skipped.
                if (split.length < 4) {
                  // mount statement is unusual
                  RootLogger.log("Error formatting mount line: " + path);
                } else {
                  String mountPoint = split[1];
                  String mountPointFlags = split[3];

                  String[] rootDirectoryPaths = RootConstants.MOUNT_PATHS;
                  int length = rootDirectoryPaths.length;
                  int i = 0;
                  while (i < length) {
                    String rootDirectoryPath = rootDirectoryPaths[i];
                    i++;
                    // Check for a rw flag in the mount
                    if (mountPoint.equalsIgnoreCase(rootDirectoryPath)) {
                      // Any option equal to rw, ignoring case, sets the flag; the break leaves
                      // only this option loop, so scanning goes on but the flag stays true.
                      for (String mountPointFlag : mountPointFlags.split(",")) {
                        if (mountPointFlag.equalsIgnoreCase("rw")) {
                          String message = rootDirectoryPath + " path is mounted" +
                              " with rw permissions! " + path;
                          RootLogger.debug();
                          String.valueOf(message);
                          isRWRootPathInMount = true;
                          break;
                        }
                      }
                    }
                  }
                }
              }
            }
            isRootDetected = isRWRootPathInMount;
            break;
          }
          case 4: {
            String BUILD_TAGS = Build.TAGS;
            // Tags containing test-keys count as detected; null tags count as not detected.
            isRootDetected = (BUILD_TAGS != null && BUILD_TAGS.contains("test-keys"));
            break;
          }
          case 5: {
            Process exec = null;
            boolean isBinaryOnPath = false;
            try {
              exec = Runtime.getRuntime().exec(new String[]{
                  "which", "su"});
              BufferedReader in = new BufferedReader(new InputStreamReader(
                  exec.getInputStream()));
              // which prints something only when su is found on PATH, so any first line of output
              // counts as detected; any throw leaves the result false.
              isBinaryOnPath = (in.readLine() != null);
            } catch (Throwable t) {
              // exec(..) can throw and it should be ignored
            } finally {
              if (exec != null) {
                exec.destroy();
              }
              // Assigned in finally so the result is set even when exec or reading throws.
              isRootDetected = isBinaryOnPath;
            }
            break;
          }
          case 6: {
            boolean isBinaryOnPath = new RootBeerNative().wasNativeLibraryLoaded();
            // Without the native library, this check reports not detected.
            if (!new RootBeerNative().wasNativeLibraryLoaded()) {
              RootLogger.log("We could not load the native library to test for root");
              isBinaryOnPath = false;
            } else {
              String[] binPaths = RootConstants.getRootBinaryPaths();
              String[] suPaths = new String[binPaths.length];
              for (int i = 0; i < binPaths.length; i++) {
                // Builds a candidate su path in each root binary directory for the native check.
                suPaths[i] = PathJoiner.join(new StringBuilder(), binPaths[i], "su");
              }

              // Init RootBeerNative and do checks
              RootBeerNative rootBeerNative = new RootBeerNative();
              boolean isNativeCheckSuccess = true;
              try {
                rootBeerNative.setLogDebugMessages(rootPathChecker.debugLogging);
                int returnValue = rootBeerNative.checkForRoot(suPaths);
                // A return value of zero or less counts as not detected, and so does an
                // UnsatisfiedLinkError.
                if (returnValue <= 0) isNativeCheckSuccess = false; // fail
              } catch (UnsatisfiedLinkError e) { // If UnsatisfiedLinkError, logically fail
                isNativeCheckSuccess = false; // fail
              }
              isBinaryOnPath = isNativeCheckSuccess;
            }
            isRootDetected = isBinaryOnPath;
            break;
          }
          case 7: {
            isRootDetected = rootPathChecker.checkPath("magisk");
            break;
          }
          case 8: {
            ArrayList<String> paths = new ArrayList<>();
            paths.addAll(Arrays.asList(RootConstants.ROOT_MANAGER_PATHS));
            boolean isRootDetected0;
            // Finding any root manager path detects root at once; otherwise the result comes from
            // the native library branch.
            if (rootPathChecker.checkPaths(paths)) {
              isRootDetected0 = true;
            } else {
              boolean isNativeCheckFailed;
              boolean nativeLibraryLoaded = new RootBeerNative().wasNativeLibraryLoaded();
              if (new RootBeerNative().wasNativeLibraryLoaded()) {
                // Init RootBeerNative; a failing call counts as detected
                RootBeerNative rootBeerNative = new RootBeerNative();
                isNativeCheckFailed = true;

                try {
                  rootBeerNative.setLogDebugMessages(rootPathChecker.debugLogging);
                  // Reached only if the setter raised no link error, which gives not detected; an
                  // UnsatisfiedLinkError leaves the result true.
                  isNativeCheckFailed = false;
                } catch (UnsatisfiedLinkError e) {
                }

              } else {
                isNativeCheckFailed = false;
              }
              isRootDetected0 = isNativeCheckFailed;
            }

            isRootDetected = isRootDetected0;
            break;
          }
          default:
            continue;
        }

        // Add to report
        rootReport.add(isRootDetected, String.valueOf(rootCheck.label));
      }

      // Log to Analytics
      if (RootReport.rootDetected) {
        Bundle b = new Bundle();
        b.putString("rooted_checkpoints_failed", RootReport.lastReport.getCheckPointFailed());
        b.putString("rooted_device_brand", RootReport.lastReport.getDeviceBrand());
        b.putString("rooted_device_model", RootReport.lastReport.getDeviceModel());
        b.putString("rooted_android_version", RootReport.lastReport.getAndroidVersion());
        FirebaseAnalytics.getInstance(RootCheckActivity.this).logEvent("rooted_device_detected", b);
      }
    }

    boolean appSignValid = false;
    Resources res = getResources();
    // A true resource value skips the certificate comparison, so the dialog never shows.
    if (res.getBoolean(R.bool.disable_app_signing_check_control)) {
      appSignValid = true;
    } else {
      try {
        Signature[] sigs;
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
            PackageManager.GET_SIGNATURES);
        sigs = packageInfo.signatures;
        // One matching signature is enough; the loop stops at the first match.
        for (Signature sig : sigs) {
          byte[] certBytes = sig.toByteArray();
          String md5 = null;
          try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(certBytes);

            // The 16-byte MD5 digest becomes 22 Base64 characters without padding or line breaks,
            // the form compared with the app_signature string.
            md5 = Base64.encodeToString(md.digest(), Base64.NO_PADDING | Base64.NO_WRAP);
          } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
          }

          if (md5.equalsIgnoreCase(getString(R.string.app_signature))) {
            appSignValid = true;
            break;
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (!appSignValid) {
      startCheckFailed = true;
      AlertDialog.Builder b = new AlertDialog.Builder(RootCheckActivity.this);
      b.setMessage(R.string.error_invalid_app_signature);
      b.setPositiveButton(R.string.close, new CloseButtonListener(RootCheckActivity.this));
      b.setOnDismissListener(new FinishOnDismissListener(RootCheckActivity.this));
      AlertDialog d = b.create();
      d.show();

      FirebaseAnalytics.getInstance(RootCheckActivity.this).logEvent("error_invalid_cert", null);
    }
  }
}
