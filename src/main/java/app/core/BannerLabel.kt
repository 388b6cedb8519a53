package app.core

/** Labels under which the home screen's campaign slots are reported to the marketing SDK. */
enum class BannerLabel {
    Banner,
    Ad_Ball,
    Strip,
    HOME_LABEL
}
