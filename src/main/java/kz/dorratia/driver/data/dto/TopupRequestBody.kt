/*
 * Request body that carries a non-null top-up amount as a double.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopupRequestBody(
    val amount: Double,
)
