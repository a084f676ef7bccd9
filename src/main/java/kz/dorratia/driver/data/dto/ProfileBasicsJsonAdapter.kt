/*
 * Converts ProfileBasics to and from JSON objects with snake_case keys. fromJson reads keys in any
 * order into locals and clears one bit of mask0 for each key it sees. If every key arrived, it
 * calls the constructor directly. Otherwise it passes mask0 to a reflectively found defaults
 * constructor, so the properties it did not see take their declared defaults. That constructor is
 * looked up once and cached in constructorRef, and toJson writes all four keys.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileBasicsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileBasics>() {
  /**
   * The position of each name in this list is the index selectName returns, and it also picks the
   * when branch and the mask bit. Reordering the names without changing both of those breaks the
   * mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("photo_url", "truck_photo_url",
      "truck_number", "mountain_zone")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "photoUrl")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "mountainZone")

  /**
   * Volatile so that a constructor cached by one thread is seen by the others. Two threads that
   * race here both look it up and store an equivalent reference.
   */
  @Volatile
  private var constructorRef: Constructor<ProfileBasics>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProfileBasics").append(')') }

  override fun fromJson(reader: JsonReader): ProfileBasics {
    var photoUrl: String? = null
    var truckPhotoUrl: String? = null
    var truckNumber: String? = null
    // Starts as false rather than null. An explicit JSON null for mountain_zone throws
    // unexpectedNull instead of storing null.
    var mountainZone: Boolean? = false
    // All 32 bits start set, and bit i is cleared when option i is read. A bit still set at the
    // end tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          photoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          truckPhotoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          truckNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          mountainZone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "mountainZone", "mountain_zone", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with only photo_url and mountain_zone gives -1 and ~1 and ~8 =
    // 0xfffffff6. Bits 1 and 2 stay set, so truckPhotoUrl and truckNumber come from their defaults
    // through the reflective branch.
    @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters default value known at compile time, invoke directly.
      ProfileBasics(
          photoUrl = photoUrl,
          truckPhotoUrl = truckPhotoUrl,
          truckNumber = truckNumber,
          mountainZone = mountainZone!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<ProfileBasics> = this.constructorRef ?:
          ProfileBasics::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that sets this constructor's signature apart
      // from the plain one.
      localConstructor.newInstance(
          photoUrl,
          truckPhotoUrl,
          truckNumber,
          mountainZone,
          mask0,
          null
      )
    }
  }

  /**
   * Writes keys with the same strings as options, so output read back through fromJson fills every
   * bit and takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: ProfileBasics?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photo_url")
    nullableStringAdapter.toJson(writer, value_.photoUrl)
    writer.name("truck_photo_url")
    nullableStringAdapter.toJson(writer, value_.truckPhotoUrl)
    writer.name("truck_number")
    nullableStringAdapter.toJson(writer, value_.truckNumber)
    writer.name("mountain_zone")
    booleanAdapter.toJson(writer, value_.mountainZone)
    writer.endObject()
  }
}
