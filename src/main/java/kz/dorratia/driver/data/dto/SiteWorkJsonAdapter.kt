/*
 * Converts SiteWork to and from JSON objects keyed id, image_url and caption. fromJson reads keys
 * in any order and marks in a bit mask which defaulted fields were seen. If all three were seen it
 * calls the plain constructor; otherwise it calls a cached reflective constructor that fills in
 * the defaults. toJson writes all three keys in a fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SiteWorkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SiteWork>() {
  /**
   * The order of these names fixes the indexes 0, 1 and 2 that selectName returns below.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "image_url", "caption")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Looked up on first need; concurrent first calls may each look it up and store an equivalent
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SiteWork>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SiteWork)"

  override fun fromJson(reader: JsonReader): SiteWork {
    reader.beginObject()
    var id: String? = null
    var imageUrl: String? = null
    var caption: String? = null
    // Starts with all bits set; bits 0, 1 and 2 are cleared when id, image_url or caption appears,
    // even with a null value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped with their values; a repeated known key overwrites the
          // earlier one.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000000000001L.toInt().inv()
        }
        1 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000000000002L.toInt().inv()
        }
        2 -> {
          caption = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000000000004L.toInt().inv()
        }
      }
    }
    reader.endObject()
    // Seeing all three keys leaves 0xfffffff8, so no default is needed.
    return if (mask0 == 0xfffffff8.toInt()) {
      SiteWork(
        id = id,
        imageUrl = imageUrl,
        caption = caption,
      )
    } else {
      // Example: if only id appeared, mask0 is 0xfffffffe, and its set bits 1 and 2 make this
      // constructor use null defaults for imageUrl and caption.
      val localConstructor: Constructor<SiteWork> =
          this.constructorRef ?:
              SiteWork::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          id,
          imageUrl,
          caption,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SiteWork?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value.caption)
    writer.endObject()
  }
}
