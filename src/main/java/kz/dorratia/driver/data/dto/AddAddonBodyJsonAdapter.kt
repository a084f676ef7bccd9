/*
 * Converts AddAddonBody to and from a JSON object that holds a single service_type_id number.
 * fromJson scans the object's keys and matches each against options. It passes a matched value to
 * longAdapter and builds the body only after the object closes. toJson writes the same key back,
 * so the two methods share options' spelling and the Long delegate.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddAddonBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AddAddonBody>() {
  /**
   * The position in this list is the case number in fromJson, so service_type_id must stay at
   * index 0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("service_type_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "serviceTypeId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AddAddonBody").append(')') }

  override fun fromJson(reader: JsonReader): AddAddonBody {
    var serviceTypeId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at this point, so a null value and an absent key give
        // different errors.
        0 -> serviceTypeId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serviceTypeId", "service_type_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, for example with input {}, serviceTypeId is still null and
    // missingProperty is thrown.
    return AddAddonBody(
        serviceTypeId = serviceTypeId ?: throw Util.missingProperty("serviceTypeId",
            "service_type_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddAddonBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("service_type_id")
    longAdapter.toJson(writer, value_.serviceTypeId)
    writer.endObject()
  }
}
