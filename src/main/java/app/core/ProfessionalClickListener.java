/*
 * Reacts to taps in a professional list. A tap on an available entry may send an access analytics
 * event and, for most entry types, bumps a stored open-chat counter; a tap on an unavailable entry
 * may send a separate event. An event is sent only when its name appears both in
 * AppContext.notificationIds and in the full_track_event_list array resource.
 */
package app.core;

import com.valvivo.chat.activities.HomeActivity;
import com.seldano.chat.views.ProfessionalList;
import com.seldano.mdtrackinglib.data.UserExtraInfo;

import kotlin.collections.ArraysKt;

public class ProfessionalClickListener implements ProfessionalList.ProfessionalListListener {
    public ProfessionalClickListener(HomeActivity homeActivity) {
    }

    @Override
    public void onListLoaded() {
    }

    @Override
    public boolean onProfessionalClick(long id, String type, boolean available, boolean enabled) {

        if (available) {
            EventType event = EventType.AccessToProfessional;
            UserExtraInfo extraInfo = new UserExtraInfo(UserSession.instance.getUserId(),
                    null, null, null, null, null, null, null, null, type);
            String[] trackedEvents = AppContext.context.getResources().getStringArray(ArrayResources.full_track_event_list);
            // only events that are enabled and listed as trackable are sent
            if (AppContext.notificationIds.contains("AccessToProfessional")
                    && ArraysKt.contains(trackedEvents, "AccessToProfessional")) {
                Analytics.track(event, extraInfo);
            }
            if (!type.equals("commercial") && !type.equals("medicalAppointment") && !type.equals("customerCare")) {
                if (UserSession.instance == null) {
                    throw null;
                }
                // Reads the stored count with 0 as the default and adds one, so a first tap stores
                // 1 and a stored 4 becomes 5; commit writes synchronously before returning.
                long openChatCounter = Preferences.sharedPreferences.getLong("openChatCounter", 0L) + 1L;
                Preferences.sharedPreferences.edit().putLong("openChatCounter", openChatCounter).commit();
            }
        } else {
            EventType event = EventType.UnavailableDoctorsTap;
            String[] trackedEvents = AppContext.context.getResources().getStringArray(ArrayResources.full_track_event_list);
            if (AppContext.notificationIds.contains("UnavailableDoctorsTap")
                    && ArraysKt.contains(trackedEvents, "UnavailableDoctorsTap")) {
                Analytics.track(event, null);
            }
        }
        // Returns true for every tap, whether or not anything was tracked.
        return true;
    }

    @Override
    public void onUnreadMessageCountChange(long count) {
    }
}
