/*
 * Addon that can be offered. serviceId, name and selfEnable are required, while icon, description
 * and incomeFrom may be null.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddonAvailable(
    @Json(name = "service_id") val serviceId: Long,
    val name: String,
    val icon: String?,
    val description: String?,
    @Json(name = "income_from") val incomeFrom: Double?,
    @Json(name = "self_enable") val selfEnable: Boolean,
)
