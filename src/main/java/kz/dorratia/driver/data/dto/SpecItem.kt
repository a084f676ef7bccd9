/*
 * JSON item with a required code and label, defaulted unit and hint, and an optional numeric
 * value.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpecItem(
    val code: String,
    val label: String,
    val unit: String = "",
    val hint: String = "",
    val value: Double? = null,
)
