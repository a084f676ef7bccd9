package kz.dorratia.driver.data

import com.squareup.moshi.JsonClass

/**
 * Тело ошибки вида `{ "message": "...", "errors": { "field": ["..."] } }`;
 * [message] и [errors] приходят не всегда (тогда null).
 */
@JsonClass(generateAdapter = true)
data class ApiError(
    val message: String? = null,
    val errors: Map<String, List<String>>? = null,
)
