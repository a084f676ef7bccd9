/*
 * Reads and writes ProfilePhotoResponse as a JSON object with a single url key, ignoring any other
 * keys. fromJson records whether url was seen in bit 0 of mask0. If it was seen, the constructor
 * is called directly. If not, a cached reflective defaults constructor is called so that url takes
 * its declared default.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfilePhotoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfilePhotoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * Filled on the first reflective use and reused after that.
   */
  @Volatile
  private var constructorRef: Constructor<ProfilePhotoResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProfilePhotoResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProfilePhotoResponse {
    var url: String? = null
    // Bit 0 is cleared as soon as url is read, even when its value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 was cleared. An object without url leaves mask0 at -1 and takes
    // the reflective branch.
    @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters default value known at compile time, invoke directly.
      ProfilePhotoResponse(
          url = url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<ProfilePhotoResponse> = this.constructorRef ?:
          ProfilePhotoResponse::class.java.getDeclaredConstructor(String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A mask0 of -1 here tells the constructor to substitute the default for url.
      localConstructor.newInstance(
          url,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProfilePhotoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
