/*
 * Reply to an equipment update; ok is false when omitted.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EquipmentUpdateResponse(val ok: Boolean = false)
