/*
 * Converts Surcharge to and from JSON objects keyed code, label and amount. Every field is
 * nullable and none has a default, so fromJson needs no mask or reflection. Missing keys and
 * explicit nulls both leave null, and the constructor is always called directly.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SurchargeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Surcharge>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "label", "amount")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

  override fun toString(): String = "GeneratedJsonAdapter(Surcharge)"

  override fun fromJson(reader: JsonReader): Surcharge {
    reader.beginObject()
    var code: String? = null
    var label: String? = null
    var amount: Double? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped; a repeated key keeps its last value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> code = nullableStringAdapter.fromJson(reader)
        1 -> label = nullableStringAdapter.fromJson(reader)
        2 -> amount = nullableDoubleAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Surcharge(
      code = code,
      label = label,
      amount = amount,
    )
  }

  override fun toJson(writer: JsonWriter, value: Surcharge?) {
    if (value == null) {
      // A null object is refused here; wrapping the adapter with nullSafe makes it write JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Whether null fields still emit their keys depends on the writer's serializeNulls setting.
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.name("amount")
    nullableDoubleAdapter.toJson(writer, value.amount)
    writer.endObject()
  }
}
