/*
 * Pairs a code with its label, and both keys are required strings.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EquipItem(
    val code: String,
    val label: String,
)
