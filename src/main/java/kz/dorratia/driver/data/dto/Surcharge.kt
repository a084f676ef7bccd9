/*
 * Record with nullable code, label and amount, all passed to the constructor with no defaults.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Surcharge(
    val code: String?,
    val label: String?,
    val amount: Double?,
)
