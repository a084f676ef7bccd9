/*
 * Optional id, title, text and imageUrl, all defaulting to null; imageUrl is read from image_url.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SiteBlock(
    val id: String? = null,
    val title: String? = null,
    val text: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
)
