package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

/** Device push token body; [platform] defaults to "android". */
@JsonClass(generateAdapter = true)
data class DeviceTokenBody(
    val token: String,
    val platform: String = "android"
)
