/*
 * Sends one analytics event to the shared AppServices instance, chosen by the event type. Login
 * and register pass the user id and mail to the user manager, but only once services are
 * configured; the two calls differ only in the final boolean. The user-extra event reads the info
 * object's fields by reflection. The other listed events send an EventData named after the type,
 * sometimes with one string param. Any other type is ignored.
 */
@file:JvmName("Analytics")

package app.core

import com.seldano.mdtrackinglib.data.UserExtraInfo

fun track(eventType: EventType, info: UserExtraInfo?) {
    when (eventType) {
        EventType.Login -> {
            val services = AppServices.getInstance()
            val userInfoId = info?.userInfoId
            val mail = info?.mail
            if (services.isConfigured()) {
                services.config.userManager.loginOrRegisterUser(userInfoId, mail, null, true)
            }
        }
        EventType.Register -> {
            val services = AppServices.getInstance()
            val userInfoId = info?.userInfoId
            val mail = info?.mail
            if (services.isConfigured()) {
                services.config.userManager.loginOrRegisterUser(userInfoId, mail, null, false)
            }
        }
        EventType.UserExtra -> {
            val map = mutableMapOf<String, Any?>()
            // Reads every declared field of the info directly
            info!!.javaClass.declaredFields.forEach {
                // Setting isAccessible lets private fields be read as well.
                map[it.name] = it.apply { isAccessible = true }.get(info)
            }
            // Null values are dropped and the rest are stringified, so a field holding 5 is sent
            // as "5".
            AppServices.getInstance().trackExtraInfo(map.filterValues { it != null }.mapValues { it.value.toString() })
        }
        EventType.AccessToProfessional -> AppServices.getInstance().trackEvent(EventData(actionName = EventType.AccessToProfessional.name).apply {
            // With a null info, or a null specialty, the param is the string "null" rather than
            // being left out.
            params = hashMapOf<String, Any>("specialty" to info?.specialty.toString())
        })
        EventType.DividerButtonTap -> AppServices.getInstance().trackEvent(EventData(actionName = EventType.DividerButtonTap.name))
        EventType.UnavailableDoctorsTap -> AppServices.getInstance().trackEvent(EventData(actionName = EventType.UnavailableDoctorsTap.name))
        EventType.MenuOption -> AppServices.getInstance().trackEvent(EventData(actionName = EventType.MenuOption.name).apply {
            params = hashMapOf<String, Any>("option" to info?.menuOption.toString())
        })
        else -> {}
    }
}
