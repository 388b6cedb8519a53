package app.core

/** Places of a screen where the marketing SDK can show a campaign. */
enum class BannerSlot {
    BANNER,
    ADBALL,
    STRIP,
    STARTVIEW
}
