/*
 * Verification result in which only token is required; driverId and driverStatus read the
 * snake_case keys.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyResponse(
    val token: String,
    val role: String?,
    val name: String?,
    @Json(name = "driver_id") val driverId: Long?,
    @Json(name = "driver_status") val driverStatus: String?,
)
