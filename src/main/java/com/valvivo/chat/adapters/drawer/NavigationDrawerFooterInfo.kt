/*
 * Holds fixed drawer footer settings: info hidden, phone and right icon buttons off, contact
 * method email.
 */
package com.valvivo.chat.adapters.drawer

import androidx.annotation.Keep

import app.core.ContactMethod

@Keep
class NavigationDrawerFooterInfo {
    val hideInfo: Boolean = true
    val phoneButtonVisible: Boolean = false
    val rightIconButtonVisible: Boolean = false
    val action: ContactMethod = ContactMethod.EMAIL
}
