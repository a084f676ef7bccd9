/*
 * Maps BalanceResponse to and from JSON whose keys use snake_case, such as min_balance and
 * pending_topup. fromJson accepts keys in any order and requires balance, min_balance and blocked.
 * It lets pending_topup and transactions be absent or null. toJson writes all five keys, passing
 * null for the optional ones through their nullable adapters.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BalanceResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BalanceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("balance", "min_balance",
      "blocked", "pending_topup", "transactions")

  /**
   * One adapter serves both balance and min_balance, since both are plain doubles.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "balance")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "blocked")

  /**
   * The boxed Double type lets JSON null come back as Kotlin null instead of failing, which keeps
   * pending_topup optional.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "pendingTopup")

  private val nullableListOfBalanceTxAdapter: JsonAdapter<List<BalanceTx>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BalanceTx::class.java),
      emptySet(), "transactions")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BalanceResponse").append(')') }

  /**
   * Each local starts as null to mark it as not yet seen, which is how missing required fields are
   * detected after the loop.
   */
  override fun fromJson(reader: JsonReader): BalanceResponse {
    var balance: Double? = null
    var minBalance: Double? = null
    var blocked: Boolean? = null
    var pendingTopup: Double? = null
    var transactions: List<BalanceTx>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> balance = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("balance", "balance", reader)
        // Errors name both the Kotlin property and the JSON key, here minBalance and min_balance.
        1 -> minBalance = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("minBalance", "min_balance", reader)
        2 -> blocked = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("blocked", "blocked", reader)
        // There is no null check, so a JSON null and a missing key both leave pendingTopup null.
        3 -> pendingTopup = nullableDoubleAdapter.fromJson(reader)
        4 -> transactions = nullableListOfBalanceTxAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the three required fields are checked here; for example, {"balance":5,"blocked":false}
    // fails on min_balance, while leaving out transactions is fine.
    return BalanceResponse(
        balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
        minBalance = minBalance ?: throw Util.missingProperty("minBalance", "min_balance", reader),
        blocked = blocked ?: throw Util.missingProperty("blocked", "blocked", reader),
        pendingTopup = pendingTopup,
        transactions = transactions
    )
  }

  override fun toJson(writer: JsonWriter, value_: BalanceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balance")
    doubleAdapter.toJson(writer, value_.balance)
    writer.name("min_balance")
    doubleAdapter.toJson(writer, value_.minBalance)
    writer.name("blocked")
    booleanAdapter.toJson(writer, value_.blocked)
    writer.name("pending_topup")
    nullableDoubleAdapter.toJson(writer, value_.pendingTopup)
    writer.name("transactions")
    nullableListOfBalanceTxAdapter.toJson(writer, value_.transactions)
    writer.endObject()
  }
}
