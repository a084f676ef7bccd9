/*
 * Top-up result in which both ok and amount may be null.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopupResponse(
    val ok: Boolean?,
    val amount: Double?,
)
