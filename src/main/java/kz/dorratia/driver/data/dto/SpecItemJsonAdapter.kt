/*
 * Converts SpecItem to and from JSON objects. fromJson rejects an explicit null for any string
 * field and fails if code or label is missing. It records in a bit mask which defaulted fields
 * were seen. It uses the plain constructor when none is missing and a cached reflective one
 * otherwise. toJson writes all five keys in order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpecItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SpecItem>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("code", "label", "unit", "hint", "value")

  /**
   * One non-null string adapter serves code, label, unit and hint; a null it returns is caught by
   * the checks below.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<SpecItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SpecItem)"

  override fun fromJson(reader: JsonReader): SpecItem {
    reader.beginObject()
    var code: String? = null
    var label: String? = null
    var unit: String? = null
    var hint: String? = null
    var value: Double? = null
    // Bits 2, 3 and 4 track unit, hint and value; bits 0 and 1 stay set because code and label
    // have no defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = stringAdapter.fromJson(reader)
          if (code == null) {
            // An explicit null throws here, while a missing key is reported only after the loop by
            // missingProperty.
            throw Util.unexpectedNull("code", "code", reader)
          }
        }
        1 -> {
          label = stringAdapter.fromJson(reader)
          if (label == null) {
            throw Util.unexpectedNull("label", "label", reader)
          }
        }
        2 -> {
          unit = stringAdapter.fromJson(reader)
          if (unit == null) {
            throw Util.unexpectedNull("unit", "unit", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hint = stringAdapter.fromJson(reader)
          if (hint == null) {
            throw Util.unexpectedNull("hint", "hint", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          value = nullableDoubleAdapter.fromJson(reader)
          // An explicit null still clears the bit, so null is passed directly, which matches the
          // default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 means bits 2, 3 and 4 were all cleared; the !! below cannot fail because each of
    // those bits is cleared only after a non-null check.
    return if (mask0 == 0xffffffe3.toInt()) {
      // Every parameter with a default value was present in the JSON
      SpecItem(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        unit = unit!!,
        hint = hint!!,
        value = value,
      )
    } else {
      // Example: with only code, label and unit present, mask0 is 0xfffffffb, so bits 3 and 4 make
      // the constructor use an empty hint and a null value.
      val localConstructor: Constructor<SpecItem> =
          this.constructorRef ?:
              SpecItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, Double::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          label ?: throw Util.missingProperty("label", "label", reader),
          unit,
          hint,
          value,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SpecItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("label")
    stringAdapter.toJson(writer, value.label)
    writer.name("unit")
    stringAdapter.toJson(writer, value.unit)
    writer.name("hint")
    stringAdapter.toJson(writer, value.hint)
    writer.name("value")
    nullableDoubleAdapter.toJson(writer, value.value)
    writer.endObject()
  }
}
