/*
 * Converts between [CreateProductBody] and JSON objects with the keys name, price and description.
 * name and price must be present and non-null, or reading throws. Only description has a default,
 * so a bit mask records whether it appeared and chooses between the plain constructor and the
 * reflective default-argument constructor cached in [constructorRef]. Writing emits all three keys
 * in that order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateProductBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateProductBody>() {

    @Volatile
    private var constructorRef: Constructor<CreateProductBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("name", "price", "description")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Looked up with the primitive double class, matching the non-null [CreateProductBody.price].
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "price")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    override fun fromJson(reader: JsonReader): CreateProductBody {
        var name: String? = null
        var price: Double? = null
        var description: String? = null

        // Bit 2 stands for description, the third constructor parameter; the bits for name and
        // price have no effect because those parameters have no defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> price = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("price", "price", reader)
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // 0xFFFFFFFB is -1 with bit 2 cleared; this marks description as supplied even
                    // when its JSON value was null.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"name":"Tea","price":2.5} keeps the mask at -1, so the reflective path runs
        // and description takes its default; adding "description":"hot" gives 0xFFFFFFFB and the
        // direct call.
        if (mask == 0xFFFFFFFB.toInt()) {
            return CreateProductBody(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                price = price ?: throw Util.missingProperty("price", "price", reader),
                description = description
            )
        }

        // The parameter list is the three fields, then the int mask and the marker type that
        // Kotlin appends to default-argument constructors; the trailing null passed below fills
        // the marker slot.
        val constructor = constructorRef ?: CreateProductBody::class.java.getDeclaredConstructor(
            String::class.java, Double::class.javaPrimitiveType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // A missing name or price still throws here, so defaults are never used for them.
        return constructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            price ?: throw Util.missingProperty("price", "price", reader),
            description,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateProductBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CreateProductBody)"
}
