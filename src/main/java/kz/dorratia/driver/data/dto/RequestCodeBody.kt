/*
 * Request body with a single required phone string.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestCodeBody(
    val phone: String,
)
