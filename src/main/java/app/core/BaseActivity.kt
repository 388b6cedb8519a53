/*
 * Base screen for the app's activities: each subclass gets a window that blocks screenshots, a
 * back-press handler, and a session check on every resume. When the session is missing or
 * rejected, that check falls back to a device-security check, which ends the screen through a
 * dialog if a debugger is connected, the app is debuggable, or /proc/self/status reports a tracer.
 * The companion object gathers navigation helpers that start the login, help, terms, profile-form,
 * home, web and browser screens with matching task flags and transitions. It also holds reflective
 * hooks that load a dialogs adapter named in a string resource. A stored "helpShown" preference,
 * set by both help screens, decides whether Home is reached directly or through help first.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Debug
import android.os.SystemClock
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.alan.esconsultation.R
import com.valvivo.chat.activities.BrowserActivity
import com.valvivo.chat.activities.WebViewActivity
import com.valvivo.chat.activities.HelpActivity
import com.valvivo.chat.activities.HelpPreLoginActivity
import com.valvivo.chat.activities.HomeActivity
import com.valvivo.chat.activities.LoginActivity
import com.valvivo.chat.activities.SplashActivity
import com.valvivo.chat.activities.TermsActivity
import com.valvivo.chat.activities.UserInfoFormActivity
import com.valvivo.chat.activities.VerificationCodeActivity
import com.valvivo.chat.adapters.DialogsBaseAdapter

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

open class BaseActivity : CoreActivity() {

    /**
     * Built once in onCreate and reused, so onBackPressed in HomeActivity relies on it being
     * non-null.
     */
    var toast: Toast? = null
    // When the Home toast was last shown; stands in for toast.view, which is null from API 30.
    var toastShownAt = 0L
    /**
     * Cleared only when checkDeviceSecurity finds a debugger or tracer; nothing here sets it back
     * to true.
     */
    var isAllowed = true

    fun checkDeviceSecurity() {
        val isSecurityEnabled = "release".equals("release", ignoreCase = true)
        val isDebuggable = 0 != applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
        // Any one of the three signals is enough: a connected debugger, the debuggable manifest
        // flag, or a nonzero TracerPid.
        val isDebugger = Debug.isDebuggerConnected() || isDebuggable || isTracerAttached()
        val isSecure = isSecurityEnabled && isDebugger

        if (isSecure) {
            isAllowed = false
            val builder = AlertDialog.Builder(this)
            builder.setMessage(Html.fromHtml(getString(R.string.security_unauthorized_behavior_detected)))
            // Both the button and any other dismissal finish the activity, so the screen cannot be
            // kept once the dialog goes away.
            builder.setPositiveButton(android.R.string.cancel) { dialog, _ -> finish() }
            builder.setOnDismissListener { finish() }
            val dialog = builder.create()
            dialog.show()
            // The message view only exists after show(), and LinkMovementMethod makes links in the
            // HTML string clickable.
            val textView = dialog.findViewById<TextView>(android.R.id.message)
            textView?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onBackPressed() {
        // Ignores presses while the activity is already closing, so a quick second tap cannot
        // navigate twice.
        if (isFinishing) return
        if (this is HomeActivity){
            // Double-press to exit: the first press shows the toast and stamps the time, and a
            // second press while the toast is visible (older APIs) or within 2000 ms of the stamp
            // (view null) navigates back. Example: presses at t=5000 and t=6200 differ by 1200 <
            // 2000, so Home closes; a later press at t=7500 only shows the toast again.
            if (toast!!.view?.isShown ?: (toastShownAt > 0L && SystemClock.uptimeMillis() - toastShownAt < 2000L))
                navigationHelper.navigateBack()
            else
                toast!!.show().also { toastShownAt = SystemClock.uptimeMillis() }
        } else {
            navigationHelper.navigateBack()
            // Non-Home screens leave with a slide-out to the right while the screen below holds
            // still.
            overridePendingTransition(R.anim.hold, R.anim.right_side_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the secure flag is in place before any content is drawn; it
        // keeps the window out of screenshots and the recents thumbnail.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        toast = Toast.makeText(this, R.string.close_toast, Toast.LENGTH_SHORT)
    }

    override fun onResume() {
        super.onResume()

        val callback = object : ApiClient.ResultCallback {
            override fun onResult(e: Exception?, code: Int, value: Any?) {
                // A valid session is the quiet path; any exception or non-200 code, including the
                // synthetic 400 below, runs the security check unless the screen is closing.
                if (e == null && code == 200) return
                if (!isFinishing)
                    checkDeviceSecurity()
            }
        }

        val session = UserSession.getSession()
        if (session == null)
            // With no session at all, the token check is skipped and the failure path runs at
            // once.
            callback.onResult(Exception("Bad Request"), 400, null)
        else
            UserSession.checkSessionToken(ResultForwarder(UserSession.instance, callback))
    }

    companion object {

        /**
         * Starts the splash screen in a fresh task, then ends the whole process with exit code 0
         * so the app starts over in a new process.
         */
        fun restartApp(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            if (context is Activity)
                context.finish()
            Runtime.getRuntime().exit(0)
        }

        /**
         * Inside Home, this refreshes the content and doctor list in place instead of starting a
         * screen. Elsewhere it shows help once: with helpShown at 0 it opens help, which stores 1,
         * so a later call sees 1 and starts Home, finishing the caller without animation.
         */
        fun openHome(activity: Activity) {
            if (activity is HomeActivity) {
                activity.refreshContent()
                activity.professionalList!!.setDoctorsListVisible()
                activity.professionalList!!.refresh()
            } else {
                val helpShown = Preferences.sharedPreferences.getLong("helpShown", 0)
                if (helpShown != 1L)
                    openHelp(activity)
                else {
                    val homeIntent = Intent(activity, HomeActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    activity.startActivity(homeIntent)
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                }
            }
        }

        @JvmStatic
        fun openHelp(context: Context) {
            // commit() writes synchronously, so the flag is stored before the new task starts.
            // Both help screens set it, so seeing the pre-login help also skips the post-login
            // help in openHome.
            Preferences.sharedPreferences.edit().putLong("helpShown", 1).commit()
            val intent = Intent(context, HelpActivity::class.java)
            // Clears the task so help becomes the only screen on the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            if (context is Activity)
                context.overridePendingTransition(0, 0)
        }

        @JvmStatic
        fun openTerms(context: Context) {
            val intent = Intent(context, TermsActivity::class.java)
            // REORDER_TO_FRONT brings an existing terms screen forward instead of stacking a
            // second one.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
            if (context is Activity)
                context.overridePendingTransition(R.anim.right_side_in, R.anim.hold)
        }

        fun openVerificationCode(context: Context) {
            val intent = Intent(context, VerificationCodeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
            if (context is Activity)
                context.overridePendingTransition(0, 0)
        }

        fun openHelpPreLogin(context: Context) {
            Preferences.sharedPreferences.edit().putLong("helpShown", 1).commit()
            val intent = Intent(context, HelpPreLoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            if (context is Activity)
                context.overridePendingTransition(0, 0)
        }

        fun showLogoutDialog(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(R.string.logout_dialog_message_text)
            // Logout goes through DoctorHelper with a callback that overrides nothing; any
            // exception it throws is printed and the dialog still closes.
            builder.setPositiveButton(R.string.logout_dialog_message_accept_text) { dialogInterface, _ ->
                val callback = object: LogoutCallback {}
                try {
                    DoctorHelper.instance?.logout(callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A null listener just dismisses the dialog.
            builder.setNegativeButton(R.string.logout_dialog_message_cancel_text, null)
            val dialog = builder.create()
            dialog.setCancelable(true)
            // requestFeature has to run before the dialog's content is set up, which is why it
            // comes after create() but before show().
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setGravity(Gravity.CENTER)
            // The back button may cancel the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        /** Signed-in start: Home, or the profile form first when the profile is incomplete. */
        @JvmStatic
        fun openMain(activity: Activity) {
            checkUserInfoThenOpenHome(activity)
        }

        /** First screen for a signed-out user: the help carousel shown before login. */
        @JvmStatic
        fun openWelcome(activity: Activity) {
            openHelpPreLogin(activity)
            activity.finish()
        }

        /** Closes the post-login help screen and goes on to Home. */
        @JvmStatic
        fun closeScreen(activity: Activity) {
            openHome(activity)
            activity.finish()
        }

        @JvmStatic
        fun openLogin(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        /**
         * Loads the adapter class named in the dialogs_adapter_class string resource through its
         * public no-argument constructor, so the concrete adapter is picked by a resource value
         * rather than a compile-time reference. A missing class, a missing constructor or a type
         * that is not a DialogsBaseAdapter is printed and ignored.
         */
        fun runInProcessDialog(activity: Activity) {
            try {
                val className = activity.getString(R.string.dialogs_adapter_class)
                val clazz = Class.forName(className)
                val constructor = clazz.getConstructor()
                val adapter = constructor.newInstance() as DialogsBaseAdapter
                adapter.showInProcessDialog(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** Opens the in-app web page screen (WebViewActivity) on [url]. */
        @JvmStatic
        fun openWebView(context: Context, url: String?) {
            // The URL travels under the "urlKey" extra; a null URL is passed on unchanged.
            val intent = Intent(context, WebViewActivity::class.java).putExtra("urlKey", url)
            // Only a non-activity context needs NEW_TASK, because it has no task of its own to
            // start the screen in.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun openBrowser(context: Context, url: String?) {
            val intent = Intent(context, BrowserActivity::class.java)
            // This screen gets its URL under "url", unlike openWebView's "urlKey", and replaces
            // the whole task.
            intent.putExtra("url", url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            if (context is Activity)
                context.overridePendingTransition(0, 0)
        }

        fun checkUserInfoThenOpenHome(activity: Activity) {
            // With the feature flag off, signed-in users go straight to openHome.
            if (FeatureFlags.profileCheckEnabled) {
                val user = UserSession.getCurrentUser()
                // A missing user, or any one of the four profile fields being null, sends the user
                // to the form. For example, a user with a birth date but no gender still lands
                // there.
                if (user == null || user.firstName == null || user.lastName == null || user.gender == null || user.birthDate == null) {
                    val intent = Intent(activity, UserInfoFormActivity::class.java)
                    // The cleared task removes the caller, so the caller is not finished here.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.overridePendingTransition(R.anim.right_side_in, R.anim.hold)
                    return
                }
            }
            openHome(activity)
        }

        /** Opens the user's medical history (drawer option). */
        @JvmStatic
        fun openMedicalHistory(context: Context) {
            // Named by class so that BaseActivity does not need the medical history screens to build.
            val intent = Intent().setClassName(context, "com.seldano.chat.activities.medicalhistory.MedicalHistoryActivity")
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun openDoctorNavigator(context: Context) {
            try {
                // Any exception from DoctorNavigator is printed and swallowed, so the caller sees
                // no failure.
                DoctorNavigator.open(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same reflective loading as runInProcessDialog, but this runs the adapter's divider
         * action instead.
         */
        fun runDividerAction(activity: Activity) {
            try {
                val className = activity.getString(R.string.dialogs_adapter_class)
                val clazz = Class.forName(className)
                val constructor = clazz.getConstructor()
                val adapter = constructor.newInstance() as DialogsBaseAdapter
                adapter.doDividerAction(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Reads TracerPid from /proc/self/status; a value above zero means a tracer is attached
        private fun isTracerAttached(): Boolean {
            var fis: FileInputStream? = null
            var isr: InputStreamReader? = null
            var br: BufferedReader? = null

            try {
                fis = FileInputStream("/proc/self/status")
                isr = InputStreamReader(fis!!)
                br = BufferedReader(isr!!, 1000)

                var line: String? = null
                // Kotlin has no assignment inside a condition, so the lambda reads the next line
                // into line and returns it; the loop stops at end of file.
                while ({ line = br!!.readLine(); line}() != null) {
                    // The length check keeps substring(0, 9) in range; lines of 9 characters or
                    // fewer are skipped.
                    if (line!!.length > 9) {
                        if (line!!.substring(0, 9).equals("TracerPid", ignoreCase = true)) {
                            // Index 10 skips the colon after the key, leaving whitespace plus the
                            // number, e.g. "\t1234".
                            var tracerpid = line!!.substring(10)
                            var start = 0
                            var end = tracerpid.length - 1
                            // decode is false while leading whitespace is skipped and becomes true
                            // once the scan switches to trimming from the end.
                            var decode = false

                            // Strips characters up to ' ' from both ends
                            while (start <= end) {
                                val c = if (decode) tracerpid[end] else tracerpid[start]
                                val b = c.code <= 0x20
                                if (decode) {
                                    if (!b)
                                        break
                                    end--
                                } else {
                                    if (!b)
                                        decode = true
                                    else
                                        start++
                                }
                            }
                            // Example: "\t0" trims to "0" and returns false, while "\t1234" trims
                            // to "1234" and returns true. An all-whitespace value leaves an empty
                            // string, which Integer.decode rejects, so the catch returns false.
                            return Integer.decode(tracerpid.subSequence(start, end + 1).toString()) > 0
                        }
                    }
                }
                // Reaching end of file without a TracerPid line counts as no tracer.
                return false
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            } finally {
                // Closing the buffered reader also closes the stream reader and file stream it
                // wraps; if opening the file failed, br is still null and nothing is closed.
                br?.close()
            }
        }
    }
}
