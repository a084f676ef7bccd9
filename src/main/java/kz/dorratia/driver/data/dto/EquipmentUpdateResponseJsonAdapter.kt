/*
 * Reads and writes EquipmentUpdateResponse as an object holding one boolean "ok". When ok is
 * present, fromJson constructs the object directly. When ok is absent, fromJson passes mask -1 to
 * the reflective Kotlin defaults constructor, cached in constructorRef, so ok takes its declared
 * default of false. Other keys are skipped.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EquipmentUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EquipmentUpdateResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "ok")

    @Volatile
    private var constructorRef: Constructor<EquipmentUpdateResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EquipmentUpdateResponse)"

    override fun fromJson(reader: JsonReader): EquipmentUpdateResponse {
        // Starts as false rather than null, so the reflective call can unbox a valid primitive
        // argument when ok is absent.
        var ok: Boolean? = false
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ok = booleanAdapter.fromJson(reader)
                    if (ok == null) {
                        throw Util.unexpectedNull("ok", "ok", reader)
                    }
                    // With only one property, assigning the value with bit 0 cleared equals
                    // and-ing it into -1, and repeated ok keys give the same mask.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"ok":true} yields 0xfffffffe and takes the direct path, while {} keeps -1
        // and takes the reflective path.
        return if (mask0 == 0xfffffffe.toInt()) {
            EquipmentUpdateResponse(
                ok = ok!!,
            )
        } else {
            val localConstructor: Constructor<EquipmentUpdateResponse> = this.constructorRef ?:
                EquipmentUpdateResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                ok,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EquipmentUpdateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.endObject()
    }
}
