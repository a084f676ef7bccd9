/*
 * Holds profile and truck photo URLs, a truck number and a mountain-zone flag, read from the
 * snake_case JSON keys named in @Json.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileBasics(
    @Json(name = "photo_url") val photoUrl: String? = null,
    @Json(name = "truck_photo_url") val truckPhotoUrl: String? = null,
    @Json(name = "truck_number") val truckNumber: String? = null,
    @Json(name = "mountain_zone") val mountainZone: Boolean = false,
)
