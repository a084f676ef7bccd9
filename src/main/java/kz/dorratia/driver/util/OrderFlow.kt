package kz.dorratia.driver.util

/**
 * Карта следующего шага по статусному конечному автомату:
 *   assigned → driver_en_route → driver_arrived → loading → in_transit
 *   → delivered → completed
 */
object OrderFlow {
    /**
     * Keyed by current status; a status with no entry (completed, cancelled or any unknown one)
     * has no next step. photo is the photo set that must exist before moving to target.
     */
    val next: Map<String, NextStep> = mapOf(
        "assigned"        to NextStep(photo = null,             target = "driver_en_route", label = "Еду к клиенту"),
        "driver_en_route" to NextStep(photo = null,             target = "driver_arrived",  label = "Прибыл на место"),
        "driver_arrived"  to NextStep(photo = "before_loading", target = "loading",          label = "Начать погрузку"),
        "loading"         to NextStep(photo = null,             target = "in_transit",      label = "Авто погружено — в путь"),
        "in_transit"      to NextStep(photo = "after_delivery", target = "delivered",       label = "Прибыл на доставку"),
        "delivered"       to NextStep(photo = null,             target = "completed",       label = "Завершить заказ"),
    )

    /** Заказ считается «активным» если он ещё не доведён до конца. */
    fun isActive(status: String): Boolean = status !in setOf("completed", "cancelled")

    /** Какой набор фоток требуется для текущего статуса (если вообще). */
    fun photoPhase(status: String): String? = when (status) {
        "driver_arrived" -> "before_loading"
        "in_transit"     -> "after_delivery"
        else             -> null
    }

    /**
     * Web-URL Яндекс.Карт с точкой назначения.
     *   - статус in_transit или delivered → ведём к drop (куда везём)
     *   - иначе → ведём к pickup (куда ехать забирать авто)
     */
    fun naviUrl(
        status: String,
        pickupLat: Double?, pickupLng: Double?,
        dropLat: Double?,  dropLng: Double?,
    ): String? {
        // From in_transit onward the car is aboard, so navigation targets drop instead of pickup.
        val toDelivery = status == "in_transit" || status == "delivered"
        val lat = if (toDelivery) dropLat else pickupLat
        val lng = if (toDelivery) dropLng else pickupLng
        // Null when the chosen point lacks a coordinate; the other point is never used as a
        // fallback.
        if (lat == null || lng == null) return null
        // Yandex expects pt as longitude then latitude, e.g. lat 43.24, lng 76.95 gives
        // pt=76.95,43.24.
        return "https://yandex.ru/maps/?pt=$lng,$lat&z=17&l=map"
    }
}
