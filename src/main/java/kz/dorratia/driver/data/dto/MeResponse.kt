/*
 * Models the current user's profile as Moshi reads it, mapping snake_case JSON keys to camelCase
 * properties through @Json. Only id is non-nullable. The company and premium fields default to
 * null, so they may be absent from the JSON. The derived flags are recomputed from these fields on
 * each access rather than stored.
 */
package kz.dorratia.driver.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A premiumPlan of " " gives isPremium false. The "max" match is exact and case-sensitive, so
 * "MAX" gives isPremiumMax false, while "max" sets both premium flags.
 */
@JsonClass(generateAdapter = true)
data class MeResponse(
    val id: Long,
    val name: String?,
    val role: String?,
    @Json(name = "driver_id")      val driverId: Long?,
    @Json(name = "driver_status")  val driverStatus: String?,
    @Json(name = "rejection_reason") val rejectionReason: String?,
    @Json(name = "telegram_linked") val telegramLinked: Boolean?,
    val balance: Double?,
    @Json(name = "min_balance")    val minBalance: Double?,
    val blocked: Boolean?,
    @Json(name = "sells_products") val sellsProducts: Boolean?,
    @Json(name = "company_id")     val companyId: Long? = null,
    @Json(name = "company_name")   val companyName: String? = null,
    @Json(name = "company_logo")   val companyLogo: String? = null,
    @Json(name = "company_slug")   val companySlug: String? = null,
    @Json(name = "company_widget") val companyWidget: Boolean? = null,
    @Json(name = "premium_enabled")  val premiumEnabled: Boolean? = null,
    @Json(name = "premium_plan")     val premiumPlan: String? = null,
    @Json(name = "premium_verified") val premiumVerified: Boolean? = null,
) {
    /** Водитель привязан к компании (fleet). */
    val isFleet: Boolean get() = companyId != null

    /** Задан любой непустой премиум-план. */
    val isPremium: Boolean get() = !premiumPlan.isNullOrBlank()

    /** Максимальный план. */
    val isPremiumMax: Boolean get() = premiumPlan == "max"
}
