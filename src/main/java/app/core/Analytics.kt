package app.core

import com.seldano.mdtrackinglib.data.UserExtraInfo
import kotlin.reflect.KProperty1

fun track(eventType: EventType, info: UserExtraInfo?) {
    // Event types not listed here are ignored.
    when (eventType) {
        // Both login events identify the user and differ only in the final flag.
        EventType.MDSTLogin -> {
            val services = AppServices.instance
            val userInfoId = info?.userInfoId
            val mail = info?.mail
            // Identification is silently skipped until the services are initialized.
            if (services.isInitialized()) {
                services.tracker.identity.identify(userInfoId, mail, null, true)
            }
        }
        EventType.SeldaNoLogin -> {
            val services = AppServices.instance
            val userInfoId = info?.userInfoId
            val mail = info?.mail
            if (services.isInitialized()) {
                services.tracker.identity.identify(userInfoId, mail, null, false)
            }
        }
        EventType.UserData -> {
            // Requires non-null info. Each field is sent under its own name.
            val map = mutableMapOf<String, Any?>()
            // Reads every declared field of the info through its Kotlin property
            info!!.javaClass.declaredFields.forEach {
                // Throws NoSuchElementException if a field has no member with the same name.
                map[it.name] = (UserExtraInfo::class.members.first { member -> member.name == it.name } as KProperty1<Any, *>).get(info)
            }
            AppServices.instance.sendEvent(map)
        }
        EventType.AccessToProfessional -> AppServices.instance.sendEvent(EventData(actionName = EventType.AccessToProfessional.name).apply {
            // A null info or specialty is sent as the string "null".
            params = hashMapOf<String, Any>("specialty" to info?.specialty.toString())
        })
        EventType.DividerButtonTap -> AppServices.instance.sendEvent(EventData(actionName = EventType.DividerButtonTap.name))
        EventType.UnavailableDoctorsTap -> AppServices.instance.sendEvent(EventData(actionName = EventType.UnavailableDoctorsTap.name))
        EventType.MenuOption -> AppServices.instance.sendEvent(EventData(actionName = EventType.MenuOption.name).apply {
            params = hashMapOf<String, Any>("option" to info?.menuOption.toString())
        })
        else -> {}
    }
}
