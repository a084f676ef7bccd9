/*
 * Holds one required flag, read from and written to the JSON key is_online.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineResponse(
    @Json(name = "is_online") val isOnline: Boolean,
)
