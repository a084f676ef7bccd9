/*
 * Converts TopupRequestBody to and from a JSON object with a single required "amount" key.
 * fromJson scans every key, keeps the last "amount" it sees, skips unknown keys and fails if the
 * value is null or the key is absent. toJson writes the amount key as the only member of the
 * object.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TopupRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<TopupRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("amount")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "amount")

  /**
   * The capacity of 38 equals the output length: 21 characters for the prefix, 16 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TopupRequestBody").append(')') }

  override fun fromJson(reader: JsonReader): TopupRequestBody {
    var amount: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for amount fails here, unlike an absent key, which fails after the object is
        // closed.
        0 -> amount = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("amount", "amount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With input {} the loop never assigns amount, so this line throws a missing-property error.
    return TopupRequestBody(
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TopupRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}
