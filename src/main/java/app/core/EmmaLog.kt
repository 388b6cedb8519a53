package app.core

import android.util.Log

/** Log output of the tracker start-up (tag "EMMA"). */
object EmmaLog {
    private const val TAG = "EMMA"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun w(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun e(message: String, error: Throwable?) {
        Log.e(TAG, message, error)
    }

    /** [priority] as android.util.Log levels (2 verbose ... 6 error). */
    @JvmStatic
    fun log(priority: Int, tag: String, message: String, error: Throwable?) {
        Log.println(priority, tag, if (error != null) message + "\n" + Log.getStackTraceString(error) else message)
    }
}
