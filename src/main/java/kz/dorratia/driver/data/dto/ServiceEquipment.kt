/*
 * Service record with a required slug and name, plus equipment, selected and specs lists that
 * default to empty.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceEquipment(
    val slug: String,
    val name: String,
    val equipment: List<EquipItem> = emptyList(),
    val selected: List<String> = emptyList(),
    val specs: List<SpecItem> = emptyList(),
)
