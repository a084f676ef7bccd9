/*
 * One balance transaction; every field is nullable, so any JSON key may be absent.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BalanceTx(
    val type: String?,
    val amount: Double?,
    val note: String?,
    @Json(name = "created_at") val createdAt: String?
)
