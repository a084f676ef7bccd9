/*
 * Reads and writes OnlineResponse as a JSON object whose single is_online key must carry a
 * non-null boolean. Unknown keys are skipped on read. An explicit null fails at once, while a
 * missing key fails only after the whole object has been consumed.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OnlineResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_online")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isOnline")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("OnlineResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): OnlineResponse {
        var _reader: JsonReader = reader
        // Kept nullable so that, after the loop, an absent key can be told apart from one that was
        // read.
        var isOnline: Boolean? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // For example, {"is_online": null} throws here, and the error names both the
                // property and the JSON key.
                0 -> isOnline = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("isOnline",
                        "is_online", _reader)

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // For {} the loop never assigns isOnline, so this throws the missing-property error.
        return OnlineResponse(
            isOnline = isOnline ?: throw Util.missingProperty("isOnline", "is_online", _reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OnlineResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_online")
        booleanAdapter.toJson(writer, value_.isOnline)
        writer.endObject()
    }
}
