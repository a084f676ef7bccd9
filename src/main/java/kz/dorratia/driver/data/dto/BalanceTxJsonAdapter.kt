/*
 * Converts between JSON objects with the keys type, amount, note and created_at and [BalanceTx]
 * instances, using Moshi's streaming reader and writer. Every field is nullable, so reading never
 * rejects a missing key or a JSON null; the matching field just stays null. Writing emits the same
 * four keys in a fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** JSON adapter for [BalanceTx]. */
class BalanceTxJsonAdapter(moshi: Moshi) : JsonAdapter<BalanceTx>() {

    /**
     * selectName returns the index of a key in this list, so the branches 0 to 3 in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "amount", "note", "created_at"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Uses the boxed Double type, whose Moshi adapter reads a JSON null as null instead of
     * failing.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

    override fun fromJson(reader: JsonReader): BalanceTx {
        var type: String? = null
        var amount: Double? = null
        var note: String? = null
        var createdAt: String? = null

        reader.beginObject()
        // Unknown keys (selectName returns -1) are skipped with their values, and a repeated key
        // overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> amount = nullableDoubleAdapter.fromJson(reader)
                2 -> note = nullableStringAdapter.fromJson(reader)
                3 -> createdAt = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BalanceTx(type, amount, note, createdAt)
    }

    override fun toJson(writer: JsonWriter, value_: BalanceTx?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still passed to the adapters; whether they appear in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("amount")
        nullableDoubleAdapter.toJson(writer, value_.amount)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BalanceTx)"
}
