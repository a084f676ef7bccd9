/*
 * Converts DriverAnalytics to and from a JSON object with snake_case keys such as completed_count.
 * The constructor fetches a String, Int, Double and List<AnalyticsByService> adapter from Moshi
 * once, and fromJson and toJson reuse them on every call. fromJson matches each key by index,
 * keeps its value in a local, and builds the object only after the closing brace, so every field
 * is required. toJson writes all eight keys in one fixed order.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DriverAnalyticsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DriverAnalytics>() {
    /**
     * Each name's position here is the index that selectName returns and that the when branches in
     * fromJson expect, so reordering this list without renumbering those branches would put values
     * into the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("period", "completed_count", "gross_total",
            "earnings_total", "commission_total", "bonus_total", "avg_check", "by_service")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "period")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "completedCount")

    /**
     * One Double adapter is reused for all five Double fields, from gross_total through avg_check.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "grossTotal")

    private val listOfAnalyticsByServiceAdapter:
            JsonAdapter<List<AnalyticsByService>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            AnalyticsByService::class.java), emptySet(), "byService")

    /**
     * Capacity 37 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 15
     * for DriverAnalytics and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("DriverAnalytics").append(')') }

    public override fun fromJson(reader: JsonReader): DriverAnalytics {
        // Each local starts as null, so after the loop a null means the key never appeared, and a
        // repeated key keeps only its last value.
        var period: String? = null
        var completedCount: Int? = null
        var grossTotal: Double? = null
        var earningsTotal: Double? = null
        var commissionTotal: Double? = null
        var bonusTotal: Double? = null
        var avgCheck: Double? = null
        var byService: List<AnalyticsByService>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected as soon as it is read, not treated as a missing key.
                0 -> period = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("period", "period", reader)
                1 -> completedCount = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("completedCount", "completed_count", reader)
                2 -> grossTotal = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("grossTotal", "gross_total", reader)
                3 -> earningsTotal = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("earningsTotal", "earnings_total", reader)
                4 -> commissionTotal = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("commissionTotal", "commission_total", reader)
                5 -> bonusTotal = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bonusTotal", "bonus_total", reader)
                6 -> avgCheck = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("avgCheck", "avg_check", reader)
                7 -> byService = listOfAnalyticsByServiceAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("byService", "by_service", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value too, including any nested object or array, leaves the
                    // reader on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in order, so for input {"period":"week"} the reported missing key
        // is completed_count, the first absent one.
        return DriverAnalytics(
            period = period ?: throw Util.missingProperty("period", "period", reader),
            completedCount = completedCount ?: throw Util.missingProperty("completedCount",
                    "completed_count", reader),
            grossTotal = grossTotal ?: throw Util.missingProperty("grossTotal", "gross_total",
                    reader),
            earningsTotal = earningsTotal ?: throw Util.missingProperty("earningsTotal",
                    "earnings_total", reader),
            commissionTotal = commissionTotal ?: throw
                    Util.missingProperty("commissionTotal", "commission_total", reader),
            bonusTotal = bonusTotal ?: throw Util.missingProperty("bonusTotal", "bonus_total",
                    reader),
            avgCheck = avgCheck ?: throw Util.missingProperty("avgCheck", "avg_check", reader),
            byService = byService ?: throw Util.missingProperty("byService", "by_service", reader)
        )
    }

    /**
     * A null value is refused, and callers that may pass null must use the nullSafe wrapper that
     * the message names.
     */
    public override fun toJson(writer: JsonWriter, value_: DriverAnalytics?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order whatever order they were read in, and none is
        // omitted.
        writer.beginObject()
        writer.name("period")
        stringAdapter.toJson(writer, value_.period)
        writer.name("completed_count")
        intAdapter.toJson(writer, value_.completedCount)
        writer.name("gross_total")
        doubleAdapter.toJson(writer, value_.grossTotal)
        writer.name("earnings_total")
        doubleAdapter.toJson(writer, value_.earningsTotal)
        writer.name("commission_total")
        doubleAdapter.toJson(writer, value_.commissionTotal)
        writer.name("bonus_total")
        doubleAdapter.toJson(writer, value_.bonusTotal)
        writer.name("avg_check")
        doubleAdapter.toJson(writer, value_.avgCheck)
        writer.name("by_service")
        listOfAnalyticsByServiceAdapter.toJson(writer, value_.byService)
        writer.endObject()
    }
}
