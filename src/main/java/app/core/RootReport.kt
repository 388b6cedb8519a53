package app.core

import android.os.Build
import com.allavik.doctorgo.helpers.RootedDeviceInfo

/** Results of the last root check run: which tests found root, and the device they ran on. */
object RootReport {
    /** True once any test of the last run found root. */
    @JvmField
    var rootDetected = false

    @JvmField
    var lastReport = report("")

    private val failed = mutableListOf<String>()

    /** Starts a run: no checkpoint failed yet. */
    fun clear() {
        failed.clear()
        rootDetected = false
        lastReport = report("")
    }

    /** Records one test result; a positive one is added to the failed checkpoints. */
    fun add(detected: Boolean, label: String) {
        if (detected) {
            failed.add(label)
            rootDetected = true
        }
        lastReport = report(failed.joinToString(","))
    }

    private fun report(checkPointFailed: String) =
        RootedDeviceInfo(checkPointFailed, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE)
}
