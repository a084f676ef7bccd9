/*
 * Turns a JSON object with an optional offer key into an OfferResponse and back, handing the key's
 * value to a Moshi adapter for OfferEnvelope that accepts null. Reading walks the object once,
 * matches each name against a prebuilt option list and skips all other names; writing always emits
 * the offer key.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OfferResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferResponse>() {
    /**
     * selectName yields 0 for offer and -1 for any other name, which drives the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offer")

    private val nullableOfferEnvelopeAdapter: JsonAdapter<OfferEnvelope?> =
            moshi.adapter(OfferEnvelope::class.java, emptySet(), "offer")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("OfferResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): OfferResponse {
        var _reader: JsonReader = reader
        var offer: OfferEnvelope? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // If offer appears twice, the later value replaces the earlier one.
                0 -> offer = nullableOfferEnvelopeAdapter.fromJson(_reader)

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        return OfferResponse(
            offer = offer
        )
    }

    override fun toJson(writer: JsonWriter, value_: OfferResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offer")
        // A null offer is passed to the nullable adapter as is, rather than rejected.
        nullableOfferEnvelopeAdapter.toJson(writer, value_.offer)
        writer.endObject()
    }
}
