/*
 * Moshi-mapped record of an id, image URL and caption, all optional and null by default.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SiteWork(
    val id: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    val caption: String? = null,
)
