/*
 * Enabled-addon record in which only name and icon may be null, and every other field is required.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddonEnabled(
    val id: Long,
    @Json(name = "service_id") val serviceId: Long,
    val name: String?,
    val icon: String?,
    val status: String,
    @Json(name = "completed_30d") val completed30d: Int,
)
