/*
 * Request body for a status change: required target status, optional note.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeStatusBody(
    @Json(name = "to_status") val toStatus: String,
    val note: String? = null
)
