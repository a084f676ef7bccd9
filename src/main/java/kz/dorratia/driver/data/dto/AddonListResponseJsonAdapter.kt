/*
 * Converts AddonListResponse to and from a JSON object with the keys available and enabled.
 * fromJson matches each key against the options table and passes the value to the list adapter for
 * that key. It builds the response only after the object closes, so the keys may come in any
 * order. toJson writes both keys in a fixed order through the same two list adapters.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddonListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddonListResponse>() {
  /**
   * The index order here sets the branch numbers in fromJson: available is 0 and enabled is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("available", "enabled")

  private val listOfAddonAvailableAdapter: JsonAdapter<List<AddonAvailable>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AddonAvailable::class.java),
      emptySet(), "available")

  private val listOfAddonEnabledAdapter: JsonAdapter<List<AddonEnabled>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AddonEnabled::class.java),
      emptySet(), "enabled")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AddonListResponse").append(')') }

  override fun fromJson(reader: JsonReader): AddonListResponse {
    var available: List<AddonAvailable>? = null
    var enabled: List<AddonEnabled>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key that is not in options, so extra server fields are skipped
      // rather than rejected; if a key appears twice, the last value wins.
      when (reader.selectName(options)) {
        0 -> available = listOfAddonAvailableAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("available", "available", reader)
        1 -> enabled = listOfAddonEnabledAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("enabled", "enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AddonListResponse(
        available = available ?: throw Util.missingProperty("available", "available", reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddonListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("available")
    listOfAddonAvailableAdapter.toJson(writer, value_.available)
    writer.name("enabled")
    listOfAddonEnabledAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }
}
