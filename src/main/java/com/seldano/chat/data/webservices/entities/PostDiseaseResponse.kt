package com.seldano.chat.data.webservices.entities

import com.google.gson.annotations.SerializedName

/**
 * Answer to a disease create or update: the stored disease.
 */
data class PostDiseaseResponse(@SerializedName("item") val item: ExternalDisease)
