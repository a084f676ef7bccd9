/*
 * Converts TopupResponse to and from a JSON object with the optional keys "ok" and "amount".
 * Neither field is checked after reading: an absent key and an explicit null both leave the field
 * null. For example, {} yields TopupResponse(null, null). toJson always emits both names in the
 * order ok, then amount.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TopupResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TopupResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "amount")

  /**
   * Asking for the boxed object type gives an adapter whose type is declared nullable, which
   * matches the Boolean? field.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ok")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

  /**
   * The capacity of 35 equals the output length: 21 characters for the prefix, 13 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TopupResponse").append(')') }

  override fun fromJson(reader: JsonReader): TopupResponse {
    var ok: Boolean? = null
    var amount: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = nullableBooleanAdapter.fromJson(reader)
        1 -> amount = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed and dropped so that parsing can continue with the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No missing-property checks are made here because both constructor parameters accept null.
    return TopupResponse(
        ok = ok,
        amount = amount
    )
  }

  override fun toJson(writer: JsonWriter, value_: TopupResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    nullableBooleanAdapter.toJson(writer, value_.ok)
    writer.name("amount")
    nullableDoubleAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}
