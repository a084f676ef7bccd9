/*
 * Holds one period's driver totals decoded from JSON, and no property has a default, so the
 * adapter below requires all eight snake_case keys.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DriverAnalytics(
    val period: String,
    @Json(name = "completed_count") val completedCount: Int,
    @Json(name = "gross_total") val grossTotal: Double,
    @Json(name = "earnings_total") val earningsTotal: Double,
    @Json(name = "commission_total") val commissionTotal: Double,
    @Json(name = "bonus_total") val bonusTotal: Double,
    @Json(name = "avg_check") val avgCheck: Double,
    @Json(name = "by_service") val byService: List<AnalyticsByService>,
)
