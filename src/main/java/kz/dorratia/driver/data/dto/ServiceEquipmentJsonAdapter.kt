/*
 * Converts ServiceEquipment to and from JSON with Moshi. Each field goes through an adapter
 * fetched once from the Moshi instance when the adapter is built. fromJson reads the object key by
 * key and rejects explicit nulls at once. It rejects a missing slug or name only after the whole
 * object is consumed, and records in a bit mask which list fields appeared. When all three lists
 * were present it calls the primary constructor; otherwise it uses a reflectively found defaults
 * constructor, cached in constructorRef, so absent lists get their declared defaults. toJson
 * writes every field unconditionally.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ServiceEquipmentJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceEquipment>() {
    /**
     * The key order here fixes the indices that selectName returns: 0 slug, 1 name, 2 equipment, 3
     * selected, 4 specs.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("slug", "name", "equipment", "selected", "specs")
    /**
     * One adapter serves both slug and name, since they share the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "slug")
    private val equipListAdapter = moshi.adapter<List<EquipItem>>(
        Types.newParameterizedType(List::class.java, EquipItem::class.java),
        emptySet(),
        "equipment",
    )
    private val stringListAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "selected",
    )
    private val specListAdapter = moshi.adapter<List<SpecItem>>(
        Types.newParameterizedType(List::class.java, SpecItem::class.java),
        emptySet(),
        "specs",
    )

    /**
     * Caches the defaults constructor after its first lookup; concurrent first calls may each
     * perform the lookup, and whichever assignment lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ServiceEquipment>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(ServiceEquipment)")
    }

    override fun fromJson(reader: JsonReader): ServiceEquipment {
        var slug: String? = null
        var name: String? = null
        var equipment: List<EquipItem>? = null
        var selected: List<String>? = null
        var specs: List<SpecItem>? = null
        // Bits cleared for each defaulted field that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped together with their values, so extra fields do
            // not make parsing fail.
            when (reader.selectName(options)) {
                0 -> {
                    slug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slug", "slug", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    equipment = equipListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("equipment", "equipment", reader)
                    // Clears bit 2, matching equipment's position among the constructor
                    // parameters.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    selected = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selected", "selected", reader)
                    // Clears bit 3, matching selected's position among the constructor parameters.
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    specs = specListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("specs", "specs", reader)
                    // Clears bit 4, matching specs' position among the constructor parameters.
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFE3 is -1 with bits 2, 3 and 4 cleared, reached only when equipment, selected and
        // specs were all read; each bit is cleared only after a non-null assignment, so the !!
        // below cannot throw.
        if (mask == 0xFFFFFFE3.toInt()) {
            return ServiceEquipment(
                slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                equipment = equipment!!,
                selected = selected!!,
                specs = specs!!,
            )
        } else {
            // The signature is the five properties, then the int mask, then the marker, which is
            // the synthetic constructor Kotlin generates for classes with default parameter
            // values.
            val ctor = constructorRef ?: ServiceEquipment::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).apply { constructorRef = this }
            // Absent lists are passed as null, and their still-set mask bits make the constructor
            // use emptyList instead; e.g. with only equipment present the mask is 0xFFFFFFFB, so
            // selected and specs become empty.
            return ctor.newInstance(
                slug ?: throw Util.missingProperty("slug", "slug", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                equipment,
                selected,
                specs,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ServiceEquipment?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // All five keys are written every time, so empty lists appear as [] rather than being
        // omitted.
        writer.name("slug"); stringAdapter.toJson(writer, value_.slug)
        writer.name("name"); stringAdapter.toJson(writer, value_.name)
        writer.name("equipment"); equipListAdapter.toJson(writer, value_.equipment)
        writer.name("selected"); stringListAdapter.toJson(writer, value_.selected)
        writer.name("specs"); specListAdapter.toJson(writer, value_.specs)
        writer.endObject()
    }
}
