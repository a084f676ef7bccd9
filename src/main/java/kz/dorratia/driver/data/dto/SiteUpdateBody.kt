/*
 * Holds editable site settings: publish flag, slug, about text, contacts and blocks, each a
 * required constructor argument with no default.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SiteUpdateBody(
    val published: Boolean,
    val slug: String?,
    val about: String?,
    val contacts: Map<String, String>,
    val blocks: List<SiteBlock>,
)
