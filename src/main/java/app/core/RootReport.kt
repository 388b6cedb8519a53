package app.core

import android.os.Build

/** Results of the last root check run: which tests found root, and the device they ran on. */
object RootReport {
    /** True once any test of the last run found root. */
    @JvmField
    var rootDetected = false

    @JvmField
    var lastReport = Report("")

    private val failed = mutableListOf<String>()

    /** Records one test result; a positive one is added to the failed checkpoints. */
    fun add(detected: Boolean, label: String) {
        if (detected) {
            failed.add(label)
            rootDetected = true
        }
        lastReport = Report(failed.joinToString(","))
    }

    class Report(val checkPointFailed: String) {
        val deviceBrand: String = Build.BRAND ?: ""
        val deviceModel: String = Build.MODEL ?: ""
        val androidVersion: String = Build.VERSION.RELEASE ?: ""
    }
}
