package app.core;

import androidx.core.app.ActivityCompat;

/** androidx ActivityCompat under the name WebViewActivity uses (requestPermissions). */
public class PermissionRequester extends ActivityCompat {
}
