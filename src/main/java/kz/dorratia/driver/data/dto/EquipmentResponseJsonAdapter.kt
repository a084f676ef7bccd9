/*
 * Converts between a JSON object with "services" and "profile" keys and an EquipmentResponse.
 * fromJson reads the keys in any order into locals and records in a bit mask which ones appeared.
 * When both appeared it calls the constructor directly. Otherwise it calls the Kotlin defaults
 * constructor, looked up once by reflection and cached in constructorRef, so missing keys take the
 * class's own defaults. toJson always writes both keys.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EquipmentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EquipmentResponse>() {
    /**
     * The position of each name is the number selectName returns, so it must match the branches of
     * the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("services", "profile")

    private val listOfServiceEquipmentAdapter: JsonAdapter<List<ServiceEquipment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ServiceEquipment::class.java),
            emptySet(), "services")

    private val nullableProfileBasicsAdapter: JsonAdapter<ProfileBasics?> =
        moshi.adapter(ProfileBasics::class.java, emptySet(), "profile")

    /**
     * Filled by the first fromJson call that needs the defaults constructor; if two threads race,
     * both look up the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<EquipmentResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EquipmentResponse)"

    override fun fromJson(reader: JsonReader): EquipmentResponse {
        var services: List<ServiceEquipment>? = null
        var profile: ProfileBasics? = null
        // Bit 0 marks services as missing and bit 1 marks profile as missing; -1 starts with every
        // parameter marked missing.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    services = listOfServiceEquipmentAdapter.fromJson(reader)
                    // A JSON null for services is an error, while an explicit null profile is kept
                    // and still clears bit 1.
                    if (services == null) {
                        throw Util.unexpectedNull("services", "services", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    profile = nullableProfileBasicsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. For example, sending only services leaves
        // 0xfffffffe, so the reflective path runs and profile takes its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            EquipmentResponse(
                services = services!!,
                profile = profile,
            )
        } else {
            val localConstructor: Constructor<EquipmentResponse> = this.constructorRef ?:
                EquipmentResponse::class.java.getDeclaredConstructor(List::class.java,
                    ProfileBasics::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                services,
                profile,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EquipmentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("services")
        listOfServiceEquipmentAdapter.toJson(writer, value_.services)
        writer.name("profile")
        nullableProfileBasicsAdapter.toJson(writer, value_.profile)
        writer.endObject()
    }
}
