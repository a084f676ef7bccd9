/*
 * Carries one order as read from JSON, with snake_case keys mapped to camelCase properties through
 * @Json names. Only id and status are non-null. Every other field, including the surcharge list
 * and the three money amounts, may be null, so those keys can be absent or null.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderFull(
    val id: Long,
    val status: String,
    @Json(name = "status_label") val statusLabel: String?,
    @Json(name = "client_name") val clientName: String?,
    @Json(name = "client_phone") val clientPhone: String?,
    @Json(name = "pickup_address") val pickupAddress: String?,
    @Json(name = "pickup_lat") val pickupLat: Double?,
    @Json(name = "pickup_lng") val pickupLng: Double?,
    @Json(name = "dropoff_address") val dropoffAddress: String?,
    @Json(name = "dropoff_lat") val dropoffLat: Double?,
    @Json(name = "dropoff_lng") val dropoffLng: Double?,
    @Json(name = "distance_km") val distanceKm: Double?,
    val comment: String?,
    val surcharges: List<Surcharge>?,
    @Json(name = "price_estimated") val priceEstimated: Double?,
    @Json(name = "price_final") val priceFinal: Double?,
    @Json(name = "driver_earnings") val driverEarnings: Double?,
)
