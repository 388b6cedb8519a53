package app.core

/**
 * How an image is fitted to a target size: FIT keeps it whole, CROP fills the target.
 */
enum class ScaleMode {
    FIT,
    CROP
}
