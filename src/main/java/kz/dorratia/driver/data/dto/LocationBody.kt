package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

/** Актуализация локации водителя. */
@JsonClass(generateAdapter = true)
data class LocationBody(val lat: Double, val lng: Double)
