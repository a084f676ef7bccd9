package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Обновление оборудования + спецификаций. */
@JsonClass(generateAdapter = true)
data class EquipmentUpdateBody(
    val equipment: Map<String, List<String>>,
    val specs: Map<String, Map<String, Double>> = emptyMap(),
    @Json(name = "truck_number") val truckNumber: String? = null,
    @Json(name = "mountain_zone") val mountainZone: Boolean? = null,
)
