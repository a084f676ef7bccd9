/*
 * Request body that sends one service type id under the JSON key service_type_id.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddAddonBody(
    @Json(name = "service_type_id") val serviceTypeId: Long,
)
