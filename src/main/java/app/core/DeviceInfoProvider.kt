package app.core

import android.content.Context
import android.os.Build

/** App and device description for the video call service. */
class DeviceInfoProvider(context: Context) {
    val appVersion: String = DateUtils.getAppVersion(context)
    val osVersion: String = Build.VERSION.RELEASE ?: ""
    val deviceModel: String = Build.MODEL ?: ""
}
