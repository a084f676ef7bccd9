/*
 * Reads and writes EquipmentUpdateBody as a JSON object with the keys equipment, specs,
 * truck_number and mountain_zone. fromJson stores each key in a local and clears a mask bit for
 * specs, truck_number and mountain_zone when they appear. When all three were seen it calls the
 * constructor directly. Otherwise the reflective Kotlin defaults constructor, cached in
 * constructorRef, receives the mask and fills in the absent values. equipment has no default, so
 * if it is absent either path throws missingProperty. toJson writes all four keys in a fixed
 * order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EquipmentUpdateBodyJsonAdapter(moshi: Moshi) : JsonAdapter<EquipmentUpdateBody>() {
    /**
     * Positions 0 to 3 match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("equipment", "specs",
        "truck_number", "mountain_zone")

    private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)), emptySet(), "equipment")

    private val mapOfStringMapOfStringDoubleAdapter: JsonAdapter<Map<String, Map<String, Double>>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType)),
            emptySet(), "specs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "truckNumber")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "mountainZone")

    @Volatile
    private var constructorRef: Constructor<EquipmentUpdateBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EquipmentUpdateBody)"

    override fun fromJson(reader: JsonReader): EquipmentUpdateBody {
        var equipment: Map<String, List<String>>? = null
        var specs: Map<String, Map<String, Double>>? = null
        var truckNumber: String? = null
        var mountainZone: Boolean? = null
        // Bits 1, 2 and 3 stand for specs, truck_number and mountain_zone being left out. Bit 0 is
        // never cleared because equipment has no default and must be present anyway.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    equipment = mapOfStringListOfStringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here with unexpectedNull; an absent key is
                    // caught later by missingProperty.
                    if (equipment == null) {
                        throw Util.unexpectedNull("equipment", "equipment", reader)
                    }
                }
                1 -> {
                    specs = mapOfStringMapOfStringDoubleAdapter.fromJson(reader)
                    // specs falls back to an empty map when absent, but an explicit null is still
                    // an error.
                    if (specs == null) {
                        throw Util.unexpectedNull("specs", "specs", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    truckNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    mountainZone = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Keys not listed in options are skipped together with their whole value, so
                    // the reader stays on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with bits 1 to 3 cleared, meaning every key that has a default was
        // present. For example, {"equipment":{},"specs":{}} gives 0xfffffffd, so the reflective
        // path runs and truck_number and mountain_zone get their null defaults.
        return if (mask0 == 0xfffffff1.toInt()) {
            EquipmentUpdateBody(
                equipment = equipment ?: throw Util.missingProperty("equipment", "equipment", reader),
                specs = specs!!,
                truckNumber = truckNumber,
                mountainZone = mountainZone,
            )
        } else {
            // The parameter types follow the data class order, then the mask int and the marker
            // argument that the Kotlin defaults constructor takes.
            val localConstructor: Constructor<EquipmentUpdateBody> = this.constructorRef ?:
                EquipmentUpdateBody::class.java.getDeclaredConstructor(Map::class.java, Map::class.java,
                    String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                equipment ?: throw Util.missingProperty("equipment", "equipment", reader),
                specs,
                truckNumber,
                mountainZone,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EquipmentUpdateBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("equipment")
        mapOfStringListOfStringAdapter.toJson(writer, value_.equipment)
        writer.name("specs")
        mapOfStringMapOfStringDoubleAdapter.toJson(writer, value_.specs)
        writer.name("truck_number")
        nullableStringAdapter.toJson(writer, value_.truckNumber)
        writer.name("mountain_zone")
        nullableBooleanAdapter.toJson(writer, value_.mountainZone)
        writer.endObject()
    }
}
