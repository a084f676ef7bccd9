/*
 * Converts SiteUpdateBody to and from JSON with Moshi. fromJson collects each known key into a
 * local and ignores unknown keys. It then builds the body directly, since the class declares no
 * defaults. published, contacts and blocks must be present and non-null, while slug and about may
 * be missing or null. toJson writes all five fields under the same names.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SiteUpdateBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SiteUpdateBody>() {

    /**
     * selectName returns indexes into this list that match the when branches below, so this order
     * must stay in step with fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "published",
        "slug",
        "about",
        "contacts",
        "blocks"
    )

    /**
     * Typed as Boolean? so fromJson can test its result with the elvis operator; toJson passes the
     * non-null published value.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "published")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "slug")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ), emptySet(), "contacts"
        )

    private val listOfSiteBlockAdapter: JsonAdapter<List<SiteBlock>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SiteBlock::class.java),
            emptySet(), "blocks"
        )

    override fun fromJson(reader: JsonReader): SiteUpdateBody {
        // Every local starts null, so a property never seen can be detected after the loop. Unlike
        // SiteResponse there is no mask, because no defaults exist.
        var published: Boolean? = null
        var slug: String? = null
        var about: String? = null
        var contacts: Map<String, String>? = null
        var blocks: List<SiteBlock>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // while a missing key fails later with missingProperty.
                    published = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "published",
                        "published",
                        reader
                    )
                }

                // slug and about stay null both when the key is missing and when its value is
                // null. A repeated key keeps the last value.
                1 -> slug = nullableStringAdapter.fromJson(reader)
                2 -> about = nullableStringAdapter.fromJson(reader)
                3 -> contacts = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "contacts",
                    "contacts",
                    reader
                )

                4 -> blocks = listOfSiteBlockAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "blocks",
                    "blocks",
                    reader
                )
            }
        }
        reader.endObject()

        // Example: {"published":true,"blocks":[]} arrives here with contacts still null, so
        // construction throws missingProperty for contacts.
        return SiteUpdateBody(
            published = published ?: throw Util.missingProperty(
                "published",
                "published",
                reader
            ),
            slug = slug,
            about = about,
            contacts = contacts ?: throw Util.missingProperty("contacts", "contacts", reader),
            blocks = blocks ?: throw Util.missingProperty("blocks", "blocks", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SiteUpdateBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All fields are written in declaration order; a null slug or about goes through the
        // writer's own null handling.
        writer.beginObject()
        writer.name("published")
        booleanAdapter.toJson(writer, value.published)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value.slug)
        writer.name("about")
        nullableStringAdapter.toJson(writer, value.about)
        writer.name("contacts")
        mapOfStringStringAdapter.toJson(writer, value.contacts)
        writer.name("blocks")
        listOfSiteBlockAdapter.toJson(writer, value.blocks)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SiteUpdateBody" + ")"
}
