/*
 * Both keys are optional: a missing services key becomes an empty list, and a missing profile
 * becomes null.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EquipmentResponse(
    val services: List<ServiceEquipment> = emptyList(),
    val profile: ProfileBasics? = null,
)
