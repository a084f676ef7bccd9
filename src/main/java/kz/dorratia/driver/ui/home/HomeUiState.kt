/*
 * Holds the home screen's whole state as one immutable value: the driver's profile, orders,
 * balance, current offer, analytics, site and equipment data, with flags that track their loading
 * and saving; as a data class it changes only through copy(), which keeps every field not named.
 */
package kz.dorratia.driver.ui.home

import kz.dorratia.driver.data.dto.AddonListResponse
import kz.dorratia.driver.data.dto.BalanceResponse
import kz.dorratia.driver.data.dto.DriverAnalytics
import kz.dorratia.driver.data.dto.MeResponse
import kz.dorratia.driver.data.dto.OfferEnvelope
import kz.dorratia.driver.data.dto.OrderFull
import kz.dorratia.driver.data.dto.ProductsResponse
import kz.dorratia.driver.data.dto.ProfileBasics
import kz.dorratia.driver.data.dto.PromoSlide
import kz.dorratia.driver.data.dto.ServiceEquipment
import kz.dorratia.driver.data.dto.SiteResponse

/**
 * Defaults give the first state: loading is true while every data field is null or empty, online
 * is false and offerSecondsLeft is 0. The site and equipment sections carry their own loading and
 * saving flags, apart from loading and refreshing.
 */
data class HomeUiState(
    val loading: Boolean = true,
    val me: MeResponse? = null,
    val orders: List<OrderFull> = emptyList(),
    val balance: BalanceResponse? = null,
    val products: ProductsResponse? = null,
    val offer: OfferEnvelope? = null,
    val offerSecondsLeft: Int = 0,
    val online: Boolean = false,
    val addons: AddonListResponse? = null,
    val promos: List<PromoSlide> = emptyList(),
    val analytics: DriverAnalytics? = null,
    val analyticsPeriod: String = "30",
    val analyticsLoading: Boolean = false,
    val refreshing: Boolean = false,
    val telegramDeepLink: String? = null,
    /** Message to show as a toast. */
    val toast: String? = null,
    val loggedOut: Boolean = false,
    // ── Site ─────────────────────────────────────────────────────
    val site: SiteResponse? = null,
    val siteLoading: Boolean = false,
    val siteSaving: Boolean = false,
    // ── Equipment ────────────────────────────────────────────────
    val equipment: List<ServiceEquipment> = emptyList(),
    val equipmentProfile: ProfileBasics? = null,
    val equipmentLoading: Boolean = false,
    val equipmentSaving: Boolean = false,
)
