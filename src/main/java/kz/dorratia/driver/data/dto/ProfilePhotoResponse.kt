/*
 * Response body holding one optional url, null when the key is absent.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfilePhotoResponse(
    val url: String? = null,
)
