/*
 * Holds fixed drawer style flags, both false: header image not matching parent, and no style
 * overriding.
 */
package com.valvivo.chat.adapters.drawer

import androidx.annotation.Keep

@Keep
class NavigationDrawerStyle {
    val headerImageSizeMatchParent: Boolean = false
    val overrideStyles: Boolean = false
}
