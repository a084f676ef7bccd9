/*
 * Converts SiteResponse to and from JSON with Moshi. fromJson matches each key against a fixed
 * name table and reads its value with one of the per-type adapters built in the constructor. Each
 * field it sees clears one bit of a mask. The mask then decides between the plain constructor and
 * a cached reflective constructor that fills in declared defaults for missing fields. toJson
 * writes every field back under the same names.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SiteResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SiteResponse>() {

    /**
     * Order matters: selectName returns the index in this list, and the branches and mask bits 0
     * to 7 in fromJson use the same indexes, so adding or moving a name means changing all three
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "published",
        "slug",
        "avatar",
        "about",
        "contacts",
        "works",
        "blocks",
        "public_url"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "published")

    /**
     * The trailing name argument only labels the property in Moshi error messages. This one string
     * adapter serves slug, avatar, about and publicUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "slug")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ), emptySet(), "contacts"
        )

    private val listOfSiteWorkAdapter: JsonAdapter<List<SiteWork>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SiteWork::class.java),
            emptySet(), "works"
        )

    private val listOfSiteBlockAdapter: JsonAdapter<List<SiteBlock>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SiteBlock::class.java),
            emptySet(), "blocks"
        )

    /**
     * Holds the reflective lookup of the defaults constructor, made on the first object with a
     * missing key. If two threads make that first call at once, each may do the lookup and store
     * the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SiteResponse>? = null

    override fun fromJson(reader: JsonReader): SiteResponse {
        // All bits start set, and each field read clears its own bit. After the loop, any of bits
        // 0 to 7 still set marks a property that was missing from the JSON.
        var mask: Int = -1
        var published: Boolean? = false
        var slug: String? = null
        var avatar: String? = null
        var about: String? = null
        var contacts: Map<String, String>? = null
        var works: List<SiteWork>? = null
        var blocks: List<SiteBlock>? = null
        var publicUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An index of -1 means the key is not in options, so its name and whole value
                    // are skipped and unknown fields are ignored. A repeated known key just
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // published, works and blocks are non-null in SiteResponse, so an explicit
                    // JSON null here throws instead of falling back to the default; only a missing
                    // key gets the default.
                    published = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "published",
                        "published",
                        reader
                    )
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    // An explicit null for a nullable field is stored and still clears the bit, so
                    // it replaces the default, which here is also null.
                    slug = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    about = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    contacts = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    works = listOfSiteWorkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "works",
                        "works",
                        reader
                    )
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    blocks = listOfSiteBlockAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "blocks",
                        "blocks",
                        reader
                    )
                    mask = mask and (1 shl 6).inv()
                }

                7 -> {
                    publicUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()

        // -1 shifted left by 8 has exactly bits 0 to 7 clear, which happens only when all eight
        // keys were present. So the plain constructor applies, and the !! calls cannot fail
        // because published starts as false and works and blocks were set in their branches.
        return if (mask == 0.inv().shl(8)) {
            SiteResponse(
                published = published!!,
                slug = slug,
                avatar = avatar,
                about = about,
                contacts = contacts,
                works = works!!,
                blocks = blocks!!,
                publicUrl = publicUrl,
            )
        } else {
            // Kotlin's synthetic constructor for default arguments takes the eight properties,
            // then an int whose set bits choose which defaults apply, then a marker parameter.
            val localConstructor: Constructor<SiteResponse> =
                constructorRef ?: SiteResponse::class.java
                    .getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Map::class.java,
                        List::class.java,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { constructorRef = it }

            // Example: {"slug":"a"} leaves mask as -1 with only bit 1 cleared. So every other
            // property takes its default: published false, works and blocks empty lists, the rest
            // null. The null works and blocks passed here are ignored because their bits are still
            // set.
            localConstructor.newInstance(
                published,
                slug,
                avatar,
                about,
                contacts,
                works,
                blocks,
                publicUrl,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SiteResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written in declaration order, null ones included; whether a null value
        // appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("published")
        booleanAdapter.toJson(writer, value.published)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value.slug)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("about")
        nullableStringAdapter.toJson(writer, value.about)
        writer.name("contacts")
        nullableMapOfStringStringAdapter.toJson(writer, value.contacts)
        writer.name("works")
        listOfSiteWorkAdapter.toJson(writer, value.works)
        writer.name("blocks")
        listOfSiteBlockAdapter.toJson(writer, value.blocks)
        writer.name("public_url")
        nullableStringAdapter.toJson(writer, value.publicUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SiteResponse" + ")"
}
