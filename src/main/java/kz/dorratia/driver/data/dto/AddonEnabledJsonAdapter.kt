/*
 * Reads and writes AddonEnabled as a JSON object. fromJson collects the six keys in any order into
 * nullable locals. Required fields reject an explicit null while the keys are scanned, and reject
 * a missing key when the object is built after endObject. toJson writes every field, in the
 * class's order, under the same key names that options matches. The Long delegate is shared by id
 * and serviceId, and the nullable String delegate is shared by name and icon.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddonEnabledJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AddonEnabled>() {
  /**
   * List positions are the case numbers in fromJson: id is 0 and completed_30d is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "service_id", "name", "icon",
      "status", "completed_30d")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * completed_30d goes through the Int delegate, which rejects a fractional number or a number
   * outside Int range.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "completed30d")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AddonEnabled").append(')') }

  override fun fromJson(reader: JsonReader): AddonEnabled {
    var id: Long? = null
    var serviceId: Long? = null
    var name: String? = null
    var icon: String? = null
    var status: String? = null
    // A null here after the loop means the key was absent, because an explicit null for a required
    // field throws inside the loop.
    var completed30d: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> serviceId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId",
            "service_id", reader)
        // name is optional in this type, whereas AddonAvailable requires it.
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> icon = nullableStringAdapter.fromJson(reader)
        4 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        5 -> completed30d = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completed30d",
            "completed_30d", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, so extra fields are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":1,"service_id":2,"status":"x","completed_30d":0} builds an object with name
    // and icon null, and 0 is accepted as a count. Leaving out status throws missingProperty.
    return AddonEnabled(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serviceId = serviceId ?: throw Util.missingProperty("serviceId", "service_id", reader),
        name = name,
        icon = icon,
        status = status ?: throw Util.missingProperty("status", "status", reader),
        completed30d = completed30d ?: throw Util.missingProperty("completed30d", "completed_30d",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddonEnabled?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key names must match options exactly for the written JSON to be read back by fromJson.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("service_id")
    longAdapter.toJson(writer, value_.serviceId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("completed_30d")
    intAdapter.toJson(writer, value_.completed30d)
    writer.endObject()
  }
}
