package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

/** Create-product body. [name] and [price] are required, [description] is optional. */
@JsonClass(generateAdapter = true)
data class CreateProductBody(
    val name: String,
    val price: Double,
    val description: String? = null
)
