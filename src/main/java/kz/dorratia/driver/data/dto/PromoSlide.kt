/*
 * Promotional slide data: id and title are required, while text, image and link URLs may be null.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoSlide(
    val id: Long,
    val title: String,
    val text: String?,
    @Json(name = "image_url") val imageUrl: String?,
    @Json(name = "link_url") val linkUrl: String?,
)
