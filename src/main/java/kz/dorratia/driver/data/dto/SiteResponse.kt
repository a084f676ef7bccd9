/*
 * Holds a site's data as read from JSON. Every property has a default, so any key may be missing,
 * and the JSON key public_url maps to publicUrl.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SiteResponse(
    val published: Boolean = false,
    val slug: String? = null,
    val avatar: String? = null,
    val about: String? = null,
    val contacts: Map<String, String>? = null,
    val works: List<SiteWork> = emptyList(),
    val blocks: List<SiteBlock> = emptyList(),
    @Json(name = "public_url") val publicUrl: String? = null,
)
