/*
 * Converts TelegramLinkResponse to and from a JSON object with the keys "linked" and "deep_link",
 * where "deep_link" maps to deepLink. fromJson reads the keys in any order into local variables,
 * then builds the response once the object is closed. "linked" must be present and non-null, while
 * "deep_link" may be missing or null. toJson writes both keys in a fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TelegramLinkResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TelegramLinkResponse>() {
  /**
   * The order here sets the indices that selectName returns: 0 is "linked" and 1 is "deep_link",
   * so the when branches below depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linked", "deep_link")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "linked")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deepLink")

  /**
   * The capacity of 42 equals the output length: 21 characters for the prefix, 20 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TelegramLinkResponse").append(')') }

  override fun fromJson(reader: JsonReader): TelegramLinkResponse {
    var linked: Boolean? = null
    var deepLink: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once; if a key repeats, the later value overwrites the
        // earlier one.
        0 -> linked = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("linked", "linked", reader)
        1 -> deepLink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are consumed, so extra keys such as {"x":1} are ignored
          // rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "linked" is reported only after the whole object has been read.
    return TelegramLinkResponse(
        linked = linked ?: throw Util.missingProperty("linked", "linked", reader),
        deepLink = deepLink
    )
  }

  override fun toJson(writer: JsonWriter, value_: TelegramLinkResponse?) {
    if (value_ == null) {
      // Null values are rejected here, so callers that need them must use a null-safe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linked")
    booleanAdapter.toJson(writer, value_.linked)
    writer.name("deep_link")
    nullableStringAdapter.toJson(writer, value_.deepLink)
    writer.endObject()
  }
}
