package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// --- Balance ---
@JsonClass(generateAdapter = true)
data class BalanceResponse(
    val balance: Double,
    @Json(name = "min_balance") val minBalance: Double,
    val blocked: Boolean,
    @Json(name = "pending_topup") val pendingTopup: Double?,
    val transactions: List<BalanceTx>?
)
