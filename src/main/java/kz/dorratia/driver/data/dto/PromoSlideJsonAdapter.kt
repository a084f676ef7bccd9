/*
 * Maps PromoSlide to and from a JSON object whose image and link keys are snake_case. The class
 * declares no defaults, so fromJson collects values into nullable locals and builds the object
 * once at the end, with no mask or reflection. The required id and title fail in two distinct
 * ways: an explicit null throws unexpectedNull while reading, and a missing key throws
 * missingProperty after the object closes.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PromoSlideJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PromoSlide>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "text",
      "image_url", "link_url")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "text")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PromoSlide").append(')') }

  override fun fromJson(reader: JsonReader): PromoSlide {
    var id: Long? = null
    var title: String? = null
    var text: String? = null
    var imageUrl: String? = null
    var linkUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // text, image_url and link_url accept JSON null and stay null when absent.
        2 -> text = nullableStringAdapter.fromJson(reader)
        3 -> imageUrl = nullableStringAdapter.fromJson(reader)
        4 -> linkUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":5} passes the loop, but title is still null here, so missingProperty is
    // thrown naming title.
    return PromoSlide(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        text = text,
        imageUrl = imageUrl,
        linkUrl = linkUrl
    )
  }

  /**
   * Calls name for all five keys, so these key strings must stay in step with options for a round
   * trip.
   */
  override fun toJson(writer: JsonWriter, value_: PromoSlide?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("link_url")
    nullableStringAdapter.toJson(writer, value_.linkUrl)
    writer.endObject()
  }
}
