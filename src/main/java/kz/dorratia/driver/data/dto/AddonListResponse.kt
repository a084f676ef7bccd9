/*
 * Pairs the available and enabled add-on lists read from one JSON object.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddonListResponse(val available: List<AddonAvailable>, val enabled: List<AddonEnabled>)
