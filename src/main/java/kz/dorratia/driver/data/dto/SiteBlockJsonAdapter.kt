/*
 * Moshi adapter for SiteBlock that reads and writes its four optional string fields through one
 * nullable string adapter. fromJson records in a bit mask which keys appeared. It builds the
 * object directly when all four keys appeared, and through a cached reflective defaults
 * constructor otherwise. toJson emits every key, writing JSON null for null fields.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SiteBlockJsonAdapter(moshi: Moshi) : JsonAdapter<SiteBlock>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "text", "image_url")
    /**
     * Serves all four fields; because they are nullable, JSON nulls are accepted and never raise
     * an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")
    @Volatile private var constructorRef: Constructor<SiteBlock>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(SiteBlock)")
    }

    override fun fromJson(reader: JsonReader): SiteBlock {
        var id: String? = null
        var title: String? = null
        var text: String? = null
        var imageUrl: String? = null
        // Bits cleared for each defaulted field that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each key clears its bit (0 for id through 3 for imageUrl) even when its value is
                // null, so a present null and an absent key are tracked differently, though both
                // end up null.
                0 -> { id = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFE.toInt() }
                1 -> { title = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFD.toInt() }
                2 -> { text = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFB.toInt() }
                3 -> { imageUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFF7.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // With all four keys seen the mask is 0xFFFFFFF0 and the plain constructor is used; e.g. a
        // block with only title gives 0xFFFFFFFD and takes the other branch.
        if (mask == 0xFFFFFFF0.toInt()) {
            return SiteBlock(id = id, title = title, text = text, imageUrl = imageUrl)
        } else {
            val ctor = constructorRef ?: SiteBlock::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).apply { constructorRef = this }
            // Mask bits still set make the constructor substitute the declared null defaults for
            // those parameters; the trailing null fills the marker parameter.
            return ctor.newInstance(id, title, text, imageUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SiteBlock?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        writer.name("text"); nullableStringAdapter.toJson(writer, value_.text)
        // The Kotlin property imageUrl is written under the image_url key, matching what fromJson
        // reads.
        writer.name("image_url"); nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.endObject()
    }
}
