/*
 * Request body that pairs a phone number with a verification code.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyBody(val phone: String, val code: String)
