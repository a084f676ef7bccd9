/*
 * Carries an optional product list along with required used and limit counts.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductsResponse(
    val products: List<Product>?,
    val used: Int,
    val limit: Int,
)
