/*
 * Reads and writes Product as a JSON object with keys id, name, price and description. fromJson
 * collects values into nullable locals as keys appear in any order, skips unknown keys, and only
 * afterwards builds the Product, throwing if id or name is null or absent. Price and description
 * may be missing or null. toJson writes the four keys in a fixed order and refuses a null Product.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Product>() {
    /**
     * Each name's index in this list is what selectName returns, matching the when branches 0 to 3
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "name",
        "price",
        "description")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * 29 is the exact result length: a 21-character prefix, 7 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Product").append(')')
    }

    override fun fromJson(reader: JsonReader): Product {
        var id: Long? = null
        var name: String? = null
        var price: Double? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; -1 means the name is not in options,
            // and both it and its value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> price = nullableDoubleAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":5,"price":null} fails here on the missing name, while {"id":5,"name":"x"}
        // yields a Product with price and description null.
        return Product(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            price = price,
            description = description,
        )
    }

    /**
     * A null Product throws instead of writing JSON null; wrap with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: Product?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value.price)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
