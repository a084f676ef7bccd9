/*
 * Per-service count and earnings; all three fields are required when read from JSON.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsByService(
    val service: String,
    val count: Int,
    val earnings: Double
)
