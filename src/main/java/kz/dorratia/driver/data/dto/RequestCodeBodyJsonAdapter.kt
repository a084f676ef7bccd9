/*
 * Serializes RequestCodeBody as a JSON object with one phone key and reads it back, skipping
 * unknown keys. phone is required: a null throws while reading, and absence throws once the object
 * ends.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestCodeBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RequestCodeBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phone")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phone")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RequestCodeBody").append(')') }

  override fun fromJson(reader: JsonReader): RequestCodeBody {
    // Nullable only while parsing; the check at construction turns a missing key into
    // missingProperty.
    var phone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes any nested object or array under the unknown name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RequestCodeBody(
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader)
    )
  }

  /**
   * Output matches what fromJson expects, so a written body reads back to an equal object.
   */
  override fun toJson(writer: JsonWriter, value_: RequestCodeBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.endObject()
  }
}
