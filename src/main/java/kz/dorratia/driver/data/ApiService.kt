/*
 * Declares the HTTP endpoints the driver app calls, as Retrofit suspend functions that return
 * parsed response bodies. The paths have no leading slash, so they resolve relative to the
 * Retrofit base URL. A non-2xx response makes the suspend call throw Retrofit's HttpException
 * instead of returning a body. The groups cover sign-in and session, orders and offers, location,
 * balance, the driver's own site, products, add-on services, equipment and analytics.
 */
package kz.dorratia.driver.data

import kz.dorratia.driver.data.dto.AddAddonBody
import kz.dorratia.driver.data.dto.AddonListResponse
import kz.dorratia.driver.data.dto.BalanceResponse
import kz.dorratia.driver.data.dto.ChangeStatusBody
import kz.dorratia.driver.data.dto.CreateProductBody
import kz.dorratia.driver.data.dto.DeviceTokenBody
import kz.dorratia.driver.data.dto.DriverAnalytics
import kz.dorratia.driver.data.dto.EquipmentResponse
import kz.dorratia.driver.data.dto.EquipmentUpdateBody
import kz.dorratia.driver.data.dto.EquipmentUpdateResponse
import kz.dorratia.driver.data.dto.LocationBody
import kz.dorratia.driver.data.dto.MeResponse
import kz.dorratia.driver.data.dto.MessageResponse
import kz.dorratia.driver.data.dto.OfferResponse
import kz.dorratia.driver.data.dto.OnlineResponse
import kz.dorratia.driver.data.dto.OrderFull
import kz.dorratia.driver.data.dto.Product
import kz.dorratia.driver.data.dto.ProductsResponse
import kz.dorratia.driver.data.dto.ProfilePhotoResponse
import kz.dorratia.driver.data.dto.PromoSlide
import kz.dorratia.driver.data.dto.RequestCodeBody
import kz.dorratia.driver.data.dto.SiteResponse
import kz.dorratia.driver.data.dto.SiteUpdateBody
import kz.dorratia.driver.data.dto.SiteWork
import kz.dorratia.driver.data.dto.TelegramLinkResponse
import kz.dorratia.driver.data.dto.TopupRequestBody
import kz.dorratia.driver.data.dto.TopupResponse
import kz.dorratia.driver.data.dto.VerifyBody
import kz.dorratia.driver.data.dto.VerifyResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    // ── Аутентификация ──
    @POST("api/auth/request-code")
    suspend fun requestCode(@Body body: RequestCodeBody): MessageResponse

    /**
     * Verifies the code sent by requestCode; the two calls are used in that order.
     */
    @POST("api/auth/verify")
    suspend fun verify(@Body body: VerifyBody): VerifyResponse

    /**
     * Returns the account of whoever the request is authenticated as, so it depends on the auth
     * header the HTTP client adds.
     */
    @GET("api/auth/me")
    suspend fun me(): MeResponse

    /** Выход из сессии на сервере. */
    @POST("api/auth/logout")
    suspend fun logout(): MessageResponse

    // ── Заказы водителя и статус на линии ──
    @GET("api/driver/orders")
    suspend fun orders(): List<OrderFull>

    /**
     * The map is serialized as a JSON object with one property per entry.
     */
    @POST("api/driver/online")
    suspend fun toggleOnline(@Body body: Map<String, Boolean>): OnlineResponse

    // ── Координаты ──
    @POST("api/driver/location")
    suspend fun sendLocation(@Body body: LocationBody): MessageResponse

    // ── Баланс ──
    @GET("api/driver/balance")
    suspend fun balance(): BalanceResponse

    /**
     * Sends a request to top up the balance. The result comes back as a TopupResponse; this call
     * does not change the balance returned by balance().
     */
    @POST("api/driver/topup-request")
    suspend fun requestTopup(@Body body: TopupRequestBody): TopupResponse

    // ── Promos ──
    @GET("api/promos")
    suspend fun promos(): List<PromoSlide>

    // ── FCM device token ──
    @POST("api/driver/device-token")
    suspend fun registerDevice(@Body body: DeviceTokenBody): MessageResponse

    @HTTP(method = "DELETE", path = "api/driver/device-token", hasBody = true)
    suspend fun unregisterDevice(@Body body: DeviceTokenBody): MessageResponse

    // ── Заказы ──
    @GET("api/driver/offer")
    suspend fun currentOffer(): OfferResponse

    /**
     * The offer ID goes into the path; accepting and declining both return only a message, not the
     * resulting order.
     */
    @POST("api/driver/offers/{id}/accept")
    suspend fun acceptOffer(@Path("id") id: Long): MessageResponse

    @POST("api/driver/offers/{id}/decline")
    suspend fun declineOffer(@Path("id") id: Long): MessageResponse

    /**
     * Returns the updated order, so a caller can replace its local copy without calling orders()
     * again.
     */
    @POST("api/driver/orders/{id}/status")
    suspend fun changeStatus(
        @Path("id") id: Long,
        @Body body: ChangeStatusBody,
    ): OrderFull

    /**
     * Multipart request: phase is sent as a text part named "phase". The photo part carries no
     * name in its annotation, so the MultipartBody.Part passed in must supply its own form name
     * and file name.
     */
    @Multipart
    @POST("api/driver/orders/{id}/photos")
    suspend fun uploadPhoto(
        @Path("id") id: Long,
        @Part("phase") phase: RequestBody,
        @Part photo: MultipartBody.Part,
    ): MessageResponse

    // ── Личный кабинет (мастерская) ──
    @GET("api/driver/site")
    suspend fun getSite(): SiteResponse

    /**
     * Posting to the same path that getSite reads returns the saved site, which lets the caller
     * refresh from the response.
     */
    @POST("api/driver/site")
    suspend fun updateSite(@Body body: SiteUpdateBody): SiteResponse

    /**
     * As with the photo upload, the name and file name of the image part come from the
     * MultipartBody.Part passed in.
     */
    @Multipart
    @POST("api/driver/site/avatar")
    suspend fun uploadAvatar(@Part image: MultipartBody.Part): MessageResponse

    /**
     * Returns the created SiteWork, including the server-side ID that deleteWork needs later.
     */
    @Multipart
    @POST("api/driver/site/works")
    suspend fun uploadWork(
        @Part image: MultipartBody.Part,
        @Part("caption") caption: RequestBody,
    ): SiteWork

    /**
     * Work IDs are strings here, while products, add-ons, orders and offers use Long IDs.
     */
    @DELETE("api/driver/site/works/{id}")
    suspend fun deleteWork(@Path("id") id: String): MessageResponse

    /** Загрузить фото профиля водителя. */
    @Multipart
    @POST("api/driver/profile/photo")
    suspend fun uploadProfilePhoto(@Part image: MultipartBody.Part): ProfilePhotoResponse

    /** Загрузить фото транспорта. */
    @Multipart
    @POST("api/driver/profile/truck-photo")
    suspend fun uploadTruckPhoto(@Part image: MultipartBody.Part): ProfilePhotoResponse

    // ── Телеграм ──
    @POST("api/driver/telegram-link")
    suspend fun telegramLink(): TelegramLinkResponse

    // ── Витрина товаров ──
    @GET("api/driver/products")
    suspend fun products(): ProductsResponse

    /**
     * Returns the created Product; deleteProduct takes that product's Long ID.
     */
    @POST("api/driver/products")
    suspend fun addProduct(@Body body: CreateProductBody): Product

    @DELETE("api/driver/products/{id}")
    suspend fun deleteProduct(@Path("id") id: Long): MessageResponse

    // ── Доп. услуги ──
    @GET("api/driver/addon-services")
    suspend fun addonServices(): AddonListResponse

    /**
     * Returns only a message, so the caller has to reload addonServices to see the new entry.
     */
    @POST("api/driver/addon-services")
    suspend fun addAddon(@Body body: AddAddonBody): MessageResponse

    @DELETE("api/driver/addon-services/{id}")
    suspend fun removeAddon(@Path("id") id: Long): MessageResponse

    // ── Оборудование ──
    @GET("api/driver/equipment")
    suspend fun getEquipment(): EquipmentResponse

    /**
     * Its response type, EquipmentUpdateResponse, differs from the EquipmentResponse that
     * getEquipment returns.
     */
    @POST("api/driver/equipment")
    suspend fun updateEquipment(@Body body: EquipmentUpdateBody): EquipmentUpdateResponse

    // ── Аналитика ──
    @GET("api/driver/analytics")
    suspend fun analytics(@Query("period") period: String): DriverAnalytics
}
