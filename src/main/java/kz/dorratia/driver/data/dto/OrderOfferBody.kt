/*
 * Holds an order offer that Moshi maps to and from JSON using the @Json names as snake_case keys.
 * It has the same fields as OrderFull without client name, client phone and driver earnings. Only
 * id and status are non-null, so all other keys may be absent or null.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderOfferBody(
    val id: Long,
    val status: String,
    @Json(name = "status_label") val statusLabel: String?,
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
)
