package app.core

/** Hears the install attribution once it is known (null when there is none). */
interface AttributionListener {
    fun onResult(data: AttributionData?)
}
