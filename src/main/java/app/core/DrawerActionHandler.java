/*
 * Carries out navigation drawer actions through the stored Context. The launch methods hand off to
 * BaseActivity helpers, and three of them first resolve a label resource and record it as a
 * menu-option event. Contact-button clicks choose, by ContactMethod, an email chooser, the dialer,
 * a WhatsApp link or a browser view. The target comes from a string resource, and the tag becomes
 * the Firebase event name logged before the intent starts.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions;
import com.seldano.mdtrackinglib.data.UserExtraInfo;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public class DrawerActionHandler implements OptionClickListener {

    @NotNull
    public final Context context;

    public DrawerActionHandler(@NotNull Context context) {
        this.context = context;
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    public final void launchLogout() {
        BaseActivity.Companion.showLogoutDialog(context);
    }

    /**
     * trackMenuOption records the resolved label text, not the resource id, so the recorded value
     * follows the device's resource locale.
     */
    public final void launchMedicalHistory(int labelRes) {
        trackMenuOption(context.getString(labelRes));
        BaseActivity.Companion.openMedicalHistory(context);
    }

    public final void launchHelp(int labelRes) {
        trackMenuOption(context.getString(labelRes));
        BaseActivity.Companion.openHelp(context);
    }

    public final void launchProfessionalList(int labelRes) {
        trackMenuOption(context.getString(labelRes));
        // Casts the context to Activity, so a handler built from a non-Activity context throws
        // ClassCastException here, after the event has already been tracked.
        BaseActivity.Companion.openHome((Activity) context);
    }

    public final void launchTermsConditions() {
    }

    public final void launchWebView(@NotNull String url) {
        BaseActivity.openWebView(context, url);
    }

    public final void launchMedicalDirectory() {
    }

    private final void trackMenuOption(String item) {
        final EventType eventType = EventType.MenuOption;
        // Only the eighth argument carries the menu label, and the other nine are null.
        final UserExtraInfo extraInfo = new UserExtraInfo(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                item,
                null,
                null
        );
        // Reads the array on every call. The event is sent only when "MenuOption" appears both in
        // AppContext.notificationIds and in this array, and otherwise nothing happens.
        String[] eventList = AppContext.context.getResources().getStringArray(ArrayResources.full_track_event_list);

        if (AppContext.notificationIds.contains("MenuOption") && ArraysKt.contains(eventList, "MenuOption")) {
            Analytics.track(eventType, extraInfo);
        }
    }

    @Override
    public void onClickContactButton(@NotNull ContactMethod contactMethod, @NotNull String tag) {
        // CALL and CALL_WITH_TWO_NUMBERS both dial menu_button_text_1, and WHATSAPP and URL also
        // use it, while only EMAIL reads menu_button_text. A value with no case does nothing.
        switch (contactMethod) {
            case EMAIL: {
                sendEmail(context.getString(R.string.menu_button_text), tag);
                break;
            }
            case CALL: {
                performCall(context.getString(R.string.menu_button_text_1), tag);
                break;
            }
            case WHATSAPP: {
                sendWhatsApp(context.getString(R.string.menu_button_text_1), tag);
                break;
            }
            case CALL_WITH_TWO_NUMBERS: {
                performCall(context.getString(R.string.menu_button_text_1), tag);
                break;
            }
            case URL: {
                openUrl(context.getString(R.string.menu_button_text_1), tag);
                break;
            }
        }
    }

    @Override
    public void onClickOption(@NotNull NavigationDrawerOptions option) {
        throw null;
    }

    /**
     * The event is logged first, so it is recorded even when startActivity then throws
     * ActivityNotFoundException because no app handles the intent.
     */
    public final void openUrl(@NotNull String url, @NotNull String eventName) {
        trackLogEvent(eventName);
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public final void performCall(@NotNull String phone, @NotNull String eventName) {
        trackLogEvent(eventName);
        if (phone != null) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so "123" becomes tel:123.
            context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
        }
    }

    public final void sendEmail(@NotNull String email, @NotNull String eventName) {
        trackLogEvent(eventName);
        // SEND with type message/rfc822 targets apps that accept email, and the subject, body and
        // chooser title are all empty.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        intent.putExtra("android.intent.extra.SUBJECT", "");
        intent.putExtra("android.intent.extra.TEXT", "");
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent, ""));
    }

    public final void sendWhatsApp(@NotNull String phone, @NotNull String eventName) {
        trackLogEvent(eventName);
        String url = "https://api.whatsapp.com/send?phone=" + phone;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private final void trackLogEvent(String eventName) {
        // Passing null parameters logs the event under its name alone.
        FirebaseAnalytics.getInstance(this.context).logEvent(eventName, null);
    }

}
