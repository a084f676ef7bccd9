/*
 * Converts between [DeviceTokenBody] and JSON objects with the keys token and platform. token is
 * required. platform may be absent, and then the reflective default-argument constructor supplies
 * its declared default, but an explicit JSON null for either key throws. One non-null string
 * adapter serves both fields, and writing emits both keys.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceTokenBodyJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceTokenBody>() {

    @Volatile
    private var constructorRef: Constructor<DeviceTokenBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("token", "platform")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): DeviceTokenBody {
        var token: String? = null
        var platform: String? = null

        // Bit 1 is cleared only after a non-null platform has been read, so a mask of 0xFFFFFFFD
        // means platform holds a string.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> {
                    platform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform", "platform", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask == 0xFFFFFFFD.toInt()) {
            // The cast cannot fail, because a null platform would already have thrown while
            // reading.
            return DeviceTokenBody(
                token = token ?: throw Util.missingProperty("token", "token", reader),
                platform = platform as String
            )
        }

        val constructor = constructorRef ?: DeviceTokenBody::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // When platform was absent it is passed as null, but its set bit makes the constructor
        // ignore that and use the default; for example, {"token":"abc"} yields platform "android".
        return constructor.newInstance(
            token ?: throw Util.missingProperty("token", "token", reader),
            platform,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceTokenBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceTokenBody)"
}
