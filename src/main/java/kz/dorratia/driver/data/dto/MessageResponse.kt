package kz.dorratia.driver.data.dto

/**
 * Plain answer of the calls that only confirm; message may be absent. Read through moshi-kotlin's
 * reflective adapter, as no adapter is generated for it.
 */
data class MessageResponse(
    val message: String? = null,
)
