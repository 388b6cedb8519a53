/*
 * Wraps the list of disease records returned under the JSON "data" key.
 */
package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

data class GetDiseasesResponse(@SerializedName("data") val data: List<ExternalDisease>)
