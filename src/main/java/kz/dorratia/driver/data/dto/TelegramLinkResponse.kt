/*
 * Reply holding a required linked flag and an optional link read from the deep_link key.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelegramLinkResponse(
    val linked: Boolean,
    @Json(name = "deep_link") val deepLink: String?,
)
