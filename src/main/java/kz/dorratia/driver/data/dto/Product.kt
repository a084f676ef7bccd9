/*
 * Describes a product with required id and name, optional price and description.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Product(
    val id: Long,
    val name: String,
    val price: Double?,
    val description: String?,
)
