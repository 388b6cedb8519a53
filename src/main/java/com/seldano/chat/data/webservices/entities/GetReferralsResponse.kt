/*
 * Wraps the referral list found under "data", typed nullable for replies lacking it.
 */
package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

data class GetReferralsResponse(@SerializedName("data") val data: List<ExternalReferral>?)
