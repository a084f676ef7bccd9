/*
 * Converts ApiError to and from JSON with Moshi, passing each field to a nested adapter for a
 * nullable String or a nullable Map<String, List<String>>. While reading, fromJson keeps a bit
 * mask of which of the two fields it found. When both are present it calls the ordinary
 * constructor. Otherwise it calls ApiError's synthetic defaults constructor by reflection, so each
 * missing field gets its declared default.
 */
package kz.dorratia.driver.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("WARNINGS")
class ApiErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ApiError>() {
  /**
   * The index order here must match the selectName cases: 0 is message, 1 is errors.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "errors")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableMapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Types.newParameterizedType(MutableList::class.java, String::class.java)), emptySet(),
      "errors")

  /**
   * Caches the reflective constructor lookup. Volatile makes a stored value visible to other
   * threads; two threads racing here would both find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ApiError>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiError").append(')') }

  override fun fromJson(reader: JsonReader): ApiError {
    var message: String? = null
    var errors: Map<String, List<String>>? = null
    // Starts with every bit set. Reading message clears bit 0 and reading errors clears bit 1; a
    // bit left set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          errors = nullableMapOfStringListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFC is all ones with bits 0 and 1 cleared, meaning both fields appeared. For example,
    // a body with only "message" leaves mask0 at -2, so bit 1 is still set and the reflective path
    // gives errors its default of null.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ApiError(
          message = message,
          errors = errors,
      )
    }
    @Suppress("RestrictedApi")
    val constructorRef = this.constructorRef ?:
        ApiError::class.java.getDeclaredConstructor(String::class.java,
        Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    @Suppress("RestrictedApi")
    return constructorRef.newInstance(
        message,
        errors,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiError?) {
    // A null ApiError cannot be written directly; callers must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both names are always written. A null value is written as JSON null, or dropped together
    // with its name when the writer does not serialize nulls.
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("errors")
    nullableMapOfStringListOfStringAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
