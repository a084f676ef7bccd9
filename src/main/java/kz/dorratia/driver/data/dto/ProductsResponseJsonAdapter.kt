/*
 * Converts ProductsResponse to and from JSON, where used and limit are required integers and
 * products is an optional list. The list goes through a List<Product> adapter obtained from Moshi,
 * which resolves an adapter for each Product element. fromJson accepts keys in any order and
 * ignores unknown ones, checking the required counts only after the object ends. toJson writes
 * products, used and limit in that order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("products",
        "used",
        "limit")

    private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
            "products")

    /**
     * One Int adapter serves both used and limit.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "used")

    /**
     * 38 is the exact result length: a 21-character prefix, 16 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ProductsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductsResponse {
        var products: List<Product>? = null
        var used: Int? = null
        var limit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and an absent products key both leave the list null, unlike used and
                // limit, which throw.
                0 -> products = nullableListOfProductAdapter.fromJson(reader)
                1 -> {
                    used = intAdapter.fromJson(reader)
                    if (used == null) {
                        throw Util.unexpectedNull("used", "used", reader)
                    }
                }
                2 -> {
                    limit = intAdapter.fromJson(reader)
                    if (limit == null) {
                        throw Util.unexpectedNull("limit", "limit", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"used":3,"limit":10} builds a response with null products, while {"used":3}
        // throws from missingProperty for limit.
        return ProductsResponse(
            products = products,
            used = used ?: throw Util.missingProperty("used", "used", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader)
        )
    }

    /**
     * A null response throws instead of writing JSON null; wrap with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: ProductsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        nullableListOfProductAdapter.toJson(writer, value.products)
        writer.name("used")
        intAdapter.toJson(writer, value.used)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.endObject()
    }
}
