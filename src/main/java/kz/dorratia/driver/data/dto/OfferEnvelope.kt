package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json

/**
 * One offer: its own id (accept and decline take it), the seconds left until it expires, and the
 * offered order.
 */
data class OfferEnvelope(
    val id: Long,
    @Json(name = "seconds_left") val secondsLeft: Int,
    val order: OrderOfferBody,
)
