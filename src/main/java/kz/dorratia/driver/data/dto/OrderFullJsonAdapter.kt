/*
 * Converts OrderFull objects to and from JSON objects whose keys are snake_case. Reading matches
 * each incoming key against a fixed table of names and passes the value to one of five delegate
 * adapters, which are obtained from Moshi once, when the adapter is built. The values are held in
 * local variables and turned into an OrderFull only after the closing brace. Only id and status
 * are required. Writing emits all seventeen keys in one fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderFullJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderFull>() {
    /**
     * The order of these names sets the index that selectName returns, so it must match the
     * branches in fromJson; for example "pickup_lat" is index 6 and "driver_earnings" is 16.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "status_label",
        "client_name", "client_phone", "pickup_address", "pickup_lat", "pickup_lng", "dropoff_address",
        "dropoff_lat", "dropoff_lng", "distance_km", "comment", "surcharges", "price_estimated",
        "price_final", "driver_earnings")

    /**
     * Each delegate serves every field of its type: the nullable string adapter handles six fields
     * and the nullable double adapter handles eight.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Only status uses this non-null string adapter, so a JSON null under "status" makes fromJson
     * throw instead of storing null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "statusLabel")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "pickupLat")

    /**
     * The list type is built as a parameterized type so that each element is decoded as a
     * Surcharge rather than as a generic map.
     */
    private val nullableListOfSurchargeAdapter: JsonAdapter<List<Surcharge>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Surcharge::class.java),
        emptySet(), "surcharges")

    override fun toString(): String = "GeneratedJsonAdapter(${"OrderFull"})"

    /**
     * A key can appear at any position in the object. If a key is repeated, the later value
     * overwrites the earlier one, and keys that are not in options are discarded.
     */
    override fun fromJson(reader: JsonReader): OrderFull {
        // Every local starts as null. For optional fields this means an absent key and an explicit
        // JSON null give the same result.
        var id: Long? = null
        var status: String? = null
        var statusLabel: String? = null
        var clientName: String? = null
        var clientPhone: String? = null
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
        var driverEarnings: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not in the
            // table.
            when (reader.selectName(options)) {
                // An explicit null under "id" fails here with unexpectedNull. An absent "id" is
                // not caught until the constructor call below.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                2 -> statusLabel = nullableStringAdapter.fromJson(reader)
                3 -> clientName = nullableStringAdapter.fromJson(reader)
                4 -> clientPhone = nullableStringAdapter.fromJson(reader)
                5 -> pickupAddress = nullableStringAdapter.fromJson(reader)
                6 -> pickupLat = nullableDoubleAdapter.fromJson(reader)
                7 -> pickupLng = nullableDoubleAdapter.fromJson(reader)
                8 -> dropoffAddress = nullableStringAdapter.fromJson(reader)
                9 -> dropoffLat = nullableDoubleAdapter.fromJson(reader)
                10 -> dropoffLng = nullableDoubleAdapter.fromJson(reader)
                11 -> distanceKm = nullableDoubleAdapter.fromJson(reader)
                12 -> comment = nullableStringAdapter.fromJson(reader)
                13 -> surcharges = nullableListOfSurchargeAdapter.fromJson(reader)
                14 -> priceEstimated = nullableDoubleAdapter.fromJson(reader)
                15 -> priceFinal = nullableDoubleAdapter.fromJson(reader)
                16 -> driverEarnings = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped after its name so that the next hasNext or selectName
                    // starts at the following key instead of at this unread value.
                    reader.skipValue()
                }
            }
        }
        // endObject must run after the loop has consumed every name and value, or it would fail on
        // a key that has not been read.
        reader.endObject()
        // Required fields are checked only after the whole object has been read. For example,
        // {"id": 5} throws missingProperty for status.
        return OrderFull(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            statusLabel = statusLabel,
            clientName = clientName,
            clientPhone = clientPhone,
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
            driverEarnings = driverEarnings,
        )
    }

    /**
     * Nullable fields are passed to their delegates even when they hold null, and the writer
     * decides what that produces.
     */
    override fun toJson(writer: JsonWriter, value: OrderFull?) {
        // A null order is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys come out in declaration order whatever order they had when read, so reading and
        // then writing can reorder them.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("status_label")
        nullableStringAdapter.toJson(writer, value.statusLabel)
        writer.name("client_name")
        nullableStringAdapter.toJson(writer, value.clientName)
        writer.name("client_phone")
        nullableStringAdapter.toJson(writer, value.clientPhone)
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
        writer.name("driver_earnings")
        nullableDoubleAdapter.toJson(writer, value.driverEarnings)
        writer.endObject()
    }
}
