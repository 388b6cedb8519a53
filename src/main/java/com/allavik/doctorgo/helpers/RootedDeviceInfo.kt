/*
 * Holds a root check's failed checkpoint and the device's brand, model and Android version.
 */
package com.allavik.doctorgo.helpers

import androidx.annotation.Keep

@Keep
data class RootedDeviceInfo(
  var checkPointFailed: String?,
  val deviceBrand: String?,
  val deviceModel: String?,
  val androidVersion: String?
)
