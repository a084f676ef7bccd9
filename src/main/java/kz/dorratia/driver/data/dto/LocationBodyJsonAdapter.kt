/*
 * Converts LocationBody to and from a JSON object with the keys "lat" and "lng", using one Double
 * adapter for both values. Reading collects each key into a nullable local, ignores unknown keys,
 * and builds the object only after the closing brace. A key that is missing or null makes reading
 * throw. Writing emits both keys in a fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LocationBody>() {
    /**
     * selectName returns the index of the matched key in this list (0 for "lat", 1 for "lng"),
     * which the branches in fromJson depend on.
     */
    private val options = JsonReader.Options.of("lat", "lng")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "lat")

    override fun fromJson(reader: JsonReader): LocationBody {
        var latV: Double? = null
        var lngV: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> latV = doubleAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("lat", "lat", reader)
                1 -> lngV = doubleAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("lng", "lng", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // For input {"lat": 43.2}, lngV stays null, so the next line throws missingProperty for
        // "lng".
        val lat = latV ?: throw com.squareup.moshi.internal.Util.missingProperty("lat", "lat", reader)
        val lng = lngV ?: throw com.squareup.moshi.internal.Util.missingProperty("lng", "lng", reader)
        return LocationBody(lat = lat, lng = lng)
    }

    override fun toJson(writer: JsonWriter, value_: LocationBody?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("lat"); doubleAdapter.toJson(writer, value_.lat)
        writer.name("lng"); doubleAdapter.toJson(writer, value_.lng)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("LocationBody").append(')') }
}
