package app.core

/**
 * Speciality ids of the chat service: the icon shown for each, and the id a deep link's
 * "speciality" parameter names.
 */
object SpecialityIcons {

    /** Icon for a speciality id; ids without an icon of their own get the generic one. */
    @JvmStatic
    fun getIconRes(specialityId: Int): Int = when (specialityId) {
        1 -> R.drawable.speciality_icon_1
        2 -> R.drawable.speciality_icon_2
        3 -> R.drawable.speciality_icon_3
        4 -> R.drawable.speciality_icon_4
        else -> R.drawable.speciality_icon_default
    }

    /** The numeric id a deep link passes as text; 0 when it is missing or not a number. */
    @JvmStatic
    fun resolveId(specialityId: String?): Int = specialityId?.trim()?.toIntOrNull() ?: 0
}
