/*
 * Converts OrderOfferBody to and from JSON with Moshi, mapping snake_case keys such as pickup_lat
 * onto the Kotlin properties. fromJson walks the object once, matching each key by its position in
 * options and holding its value in a local, then builds the body after endObject. toJson writes
 * every property back under the same keys in a fixed order. Only id and status are required: a
 * null or absent value for either throws, while the other twelve fields may stay null. The
 * per-type adapters are fetched from the Moshi instance once at construction and shared by every
 * field of that type.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderOfferBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderOfferBody>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a key in the middle would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "status",
        "status_label",
        "pickup_address",
        "pickup_lat",
        "pickup_lng",
        "dropoff_address",
        "dropoff_lat",
        "dropoff_lng",
        "distance_km",
        "comment",
        "surcharges",
        "price_estimated",
        "price_final")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "statusLabel")

    /**
     * This one adapter serves all seven double fields; the last argument only names a property for
     * Moshi's lookup error messages.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "pickupLat")

    private val nullableListOfSurchargeAdapter: JsonAdapter<List<Surcharge>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Surcharge::class.java), emptySet(),
            "surcharges")

    /**
     * The capacity 36 is the exact length of the result: 21 characters of prefix, 14 for the type
     * name and one closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("OrderOfferBody").append(')')
    }

    /**
     * Every local starts as null, so for optional fields an absent key and an explicit JSON null
     * end the same way; if a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): OrderOfferBody {
        var id: Long? = null
        var status: String? = null
        var statusLabel: String? = null
        var pickupAddress: String? = null
        var pickupLat: Double? = null
        var pickupLng: Double? = null
        var dropoffAddress: String? = null
        var dropoffLat: Double? = null
        var dropoffLng: Double? = null
        var distanceKm: Double? = null
        var comment: String? = null
        var surcharges: List<Surcharge>? = null
        var priceEstimated: Double? = null
        var priceFinal: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any name not in options; that branch must skip the
            // unconsumed name before its value so the reader stays aligned on the next key.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // A null from the adapter becomes an error naming the property and its JSON
                    // key, which are the same here.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                2 -> statusLabel = nullableStringAdapter.fromJson(reader)
                3 -> pickupAddress = nullableStringAdapter.fromJson(reader)
                4 -> pickupLat = nullableDoubleAdapter.fromJson(reader)
                5 -> pickupLng = nullableDoubleAdapter.fromJson(reader)
                6 -> dropoffAddress = nullableStringAdapter.fromJson(reader)
                7 -> dropoffLat = nullableDoubleAdapter.fromJson(reader)
                8 -> dropoffLng = nullableDoubleAdapter.fromJson(reader)
                9 -> distanceKm = nullableDoubleAdapter.fromJson(reader)
                10 -> comment = nullableStringAdapter.fromJson(reader)
                11 -> surcharges = nullableListOfSurchargeAdapter.fromJson(reader)
                12 -> priceEstimated = nullableDoubleAdapter.fromJson(reader)
                13 -> priceFinal = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked only here, after the whole object is read; for example
        // {"status":"new"} with no id throws from missingProperty for id once the object is
        // closed.
        return OrderOfferBody(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            statusLabel = statusLabel,
            pickupAddress = pickupAddress,
            pickupLat = pickupLat,
            pickupLng = pickupLng,
            dropoffAddress = dropoffAddress,
            dropoffLat = dropoffLat,
            dropoffLng = dropoffLng,
            distanceKm = distanceKm,
            comment = comment,
            surcharges = surcharges,
            priceEstimated = priceEstimated,
            priceFinal = priceFinal,
        )
    }

    /**
     * A null OrderOfferBody is rejected outright; callers that need null written must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: OrderOfferBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("status_label")
        // Nullable properties are still named; whether a null one actually appears in the output
        // is left to the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.statusLabel)
        writer.name("pickup_address")
        nullableStringAdapter.toJson(writer, value.pickupAddress)
        writer.name("pickup_lat")
        nullableDoubleAdapter.toJson(writer, value.pickupLat)
        writer.name("pickup_lng")
        nullableDoubleAdapter.toJson(writer, value.pickupLng)
        writer.name("dropoff_address")
        nullableStringAdapter.toJson(writer, value.dropoffAddress)
        writer.name("dropoff_lat")
        nullableDoubleAdapter.toJson(writer, value.dropoffLat)
        writer.name("dropoff_lng")
        nullableDoubleAdapter.toJson(writer, value.dropoffLng)
        writer.name("distance_km")
        nullableDoubleAdapter.toJson(writer, value.distanceKm)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.name("surcharges")
        nullableListOfSurchargeAdapter.toJson(writer, value.surcharges)
        writer.name("price_estimated")
        nullableDoubleAdapter.toJson(writer, value.priceEstimated)
        writer.name("price_final")
        nullableDoubleAdapter.toJson(writer, value.priceFinal)
        writer.endObject()
    }
}
