/*
 * Reads and writes AddonAvailable as a JSON object with snake_case keys. fromJson accepts keys in
 * any order and keeps each value in a nullable local. It builds the object only after endObject,
 * which is where it checks that the required fields were present. toJson writes the fields in the
 * class's order under the same key names as options. Each value type gets one delegate adapter
 * from the Moshi instance, built once when the adapter is constructed.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddonAvailableJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AddonAvailable>() {
  /**
   * List positions are the case numbers in fromJson: service_id is 0 and self_enable is 5, so
   * reordering the list would send values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("service_id", "name", "icon",
      "description", "income_from", "self_enable")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "serviceId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by icon and description, and returns null for a JSON null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "icon")

  /**
   * Uses the boxed Double type so that a JSON null can come back as null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "incomeFrom")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "selfEnable")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AddonAvailable").append(')') }

  override fun fromJson(reader: JsonReader): AddonAvailable {
    var serviceId: Long? = null
    var name: String? = null
    var icon: String? = null
    var description: String? = null
    var incomeFrom: Double? = null
    // Every local starts as null, so after the loop null means the key never appeared. For
    // required fields, an explicit null has already thrown inside the loop.
    var selfEnable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> serviceId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serviceId", "service_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        // For nullable fields, an absent key and an explicit null both leave the field null.
        2 -> icon = nullableStringAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> incomeFrom = nullableDoubleAdapter.fromJson(reader)
        5 -> selfEnable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selfEnable", "self_enable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader in step. Unknown keys are
          // dropped, so an extra server field does not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"service_id":7,"name":"A","self_enable":true} builds an object with icon,
    // description and incomeFrom set to null. Removing self_enable from that input throws
    // missingProperty.
    return AddonAvailable(
        serviceId = serviceId ?: throw Util.missingProperty("serviceId", "service_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        icon = icon,
        description = description,
        incomeFrom = incomeFrom,
        selfEnable = selfEnable ?: throw Util.missingProperty("selfEnable", "self_enable", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddonAvailable?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("service_id")
    longAdapter.toJson(writer, value_.serviceId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("income_from")
    nullableDoubleAdapter.toJson(writer, value_.incomeFrom)
    writer.name("self_enable")
    booleanAdapter.toJson(writer, value_.selfEnable)
    writer.endObject()
  }
}
