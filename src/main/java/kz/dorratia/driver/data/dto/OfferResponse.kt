package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

/**
 * Current offer of the driver; offer is null when there is none. Read by OfferResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class OfferResponse(
    val offer: OfferEnvelope?,
)
