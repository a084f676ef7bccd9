/*
 * Converts between [ChangeStatusBody] and JSON objects with the keys to_status and note. Reading
 * collects each field and uses a bit mask to record whether note was present. It then builds the
 * object with the plain constructor, or, when note was absent, with Kotlin's default-argument
 * constructor found by reflection and cached in [constructorRef].
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChangeStatusBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChangeStatusBody>() {

    @Volatile
    private var constructorRef: Constructor<ChangeStatusBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("to_status", "note")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "toStatus")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "note")

    override fun fromJson(reader: JsonReader): ChangeStatusBody {
        var toStatus: String? = null
        var note: String? = null

        // A set bit tells the default-argument constructor to use that parameter's default, so -1
        // starts with every default in use; bit 1 stands for note.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // to_status must be present and non-null; a JSON null throws with the reader's
                // path.
                0 -> toStatus = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("toStatus", "to_status", reader)
                1 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"to_status":"done","note":null} clears bit 1, giving 0xFFFFFFFD, so the plain
        // constructor runs with note null; {"to_status":"done"} leaves -1 and takes the reflective
        // path, so note gets its declared default.
        if (mask == 0xFFFFFFFD.toInt()) {
            return ChangeStatusBody(
                toStatus = toStatus ?: throw Util.missingProperty("toStatus", "to_status", reader),
                note = note
            )
        }

        val constructor = constructorRef ?: ChangeStatusBody::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(
            toStatus ?: throw Util.missingProperty("toStatus", "to_status", reader),
            note,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChangeStatusBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("to_status")
        stringAdapter.toJson(writer, value_.toStatus)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChangeStatusBody)"
}
