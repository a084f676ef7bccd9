/*
 * Reads and writes AnalyticsByService as a JSON object with service, count and earnings. fromJson
 * collects each field into a nullable local while scanning keys in any order, then throws if any
 * field was absent. An explicit JSON null throws earlier, at its own key. toJson rejects a null
 * value and writes the three fields in a fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnalyticsByServiceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnalyticsByService>() {
  private val options: JsonReader.Options = JsonReader.Options.of("service", "count", "earnings")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "service")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "count")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "earnings")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AnalyticsByService").append(')') }

  override fun fromJson(reader: JsonReader): AnalyticsByService {
    var service: String? = null
    var count: Int? = null
    var earnings: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> service = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("service", "service", reader)
        // A count that is not a whole number, such as 2.5, makes the int adapter fail instead of
        // rounding.
        1 -> count = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("count", "count", reader)
        2 -> earnings = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("earnings", "earnings", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported here, after endObject, naming both the Kotlin property and the
    // JSON key; for example, an object with only service and count fails on earnings.
    return AnalyticsByService(
        service = service ?: throw Util.missingProperty("service", "service", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader),
        earnings = earnings ?: throw Util.missingProperty("earnings", "earnings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AnalyticsByService?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, since none is nullable in AnalyticsByService.
    writer.beginObject()
    writer.name("service")
    stringAdapter.toJson(writer, value_.service)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("earnings")
    doubleAdapter.toJson(writer, value_.earnings)
    writer.endObject()
  }
}
