package app.core

/**
 * A unique marker value, compared by identity; the name only shows in [toString].
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
