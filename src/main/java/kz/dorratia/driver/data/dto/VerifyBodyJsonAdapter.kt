/*
 * Converts VerifyBody to and from a JSON object with the required string keys "phone" and "code".
 * A single string adapter serves both fields. fromJson rejects an explicit null as soon as it
 * reads it and rejects a missing key after the object closes. toJson writes phone, then code.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyBodyJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phone", "code")

  /**
   * This one adapter is reused for "code" as well, because both fields are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phone")

  /**
   * The capacity of 32 equals the output length: 21 characters for the prefix, 10 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("VerifyBody").append(')') }

  override fun fromJson(reader: JsonReader): VerifyBody {
    var phone: String? = null
    var code: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> phone = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("phone", "phone", reader)
        1 -> code = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("code", "code", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Phone is checked before code, so input with neither key reports "phone" as missing.
    return VerifyBody(
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerifyBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
