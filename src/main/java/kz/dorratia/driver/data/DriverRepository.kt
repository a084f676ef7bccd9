/*
 * Wraps backend calls made through ApiService in a Result, so callers get either the value or an
 * ApiException with a user-facing message instead of a thrown error. Most public methods build a
 * request body from their arguments and run the api call inside call, which turns HTTP, I/O and
 * other failures into messages. For HTTP errors, extractMessage reads the server's error JSON
 * through the Moshi adapter. verify and logout also write or clear the session held by TokenStore.
 */
package kz.dorratia.driver.data

import com.squareup.moshi.Moshi
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kz.dorratia.driver.data.dto.AddAddonBody
import kz.dorratia.driver.data.dto.AddonListResponse
import kz.dorratia.driver.data.dto.BalanceResponse
import kz.dorratia.driver.data.dto.ChangeStatusBody
import kz.dorratia.driver.data.dto.CreateProductBody
import kz.dorratia.driver.data.dto.DeviceTokenBody
import kz.dorratia.driver.data.dto.DriverAnalytics
import kz.dorratia.driver.data.dto.EquipmentResponse
import kz.dorratia.driver.data.dto.EquipmentUpdateBody
import kz.dorratia.driver.data.dto.LocationBody
import kz.dorratia.driver.data.dto.MeResponse
import kz.dorratia.driver.data.dto.OfferResponse
import kz.dorratia.driver.data.dto.OrderFull
import kz.dorratia.driver.data.dto.ProductsResponse
import kz.dorratia.driver.data.dto.PromoSlide
import kz.dorratia.driver.data.dto.RequestCodeBody
import kz.dorratia.driver.data.dto.SiteBlock
import kz.dorratia.driver.data.dto.SiteResponse
import kz.dorratia.driver.data.dto.SiteUpdateBody
import kz.dorratia.driver.data.dto.SiteWork
import kz.dorratia.driver.data.dto.TelegramLinkResponse
import kz.dorratia.driver.data.dto.TopupRequestBody
import kz.dorratia.driver.data.dto.VerifyBody
import kz.dorratia.driver.data.dto.VerifyResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * Reads the whole file into memory as the body. A content type that cannot be parsed leaves the
 * media type null instead of failing.
 */
internal fun File.asRequestBody(contentType: String): RequestBody =
    this.readBytes().toRequestBody(contentType.toMediaTypeOrNull())

@Singleton
class DriverRepository @Inject constructor(
    internal val api: ApiService,
    private val tokenStore: TokenStore,
    moshi: Moshi,
) {
    // Parses error bodies into ApiError for extractMessage.
    private val errorAdapter = moshi.adapter(ApiError::class.java)

    // ── Auth ──
    suspend fun requestCode(phone: String): Result<Unit> = call { api.requestCode(RequestCodeBody(phone)) }

    // The token is saved before the response is returned, so a successful Result means the session
    // is already stored. If save throws, call turns that into a failed Result too.
    suspend fun verify(phone: String, code: String): Result<VerifyResponse> = call {
        val resp = api.verify(VerifyBody(phone, code))
        tokenStore.save(resp.token, resp.name)
        resp
    }

    suspend fun me(): Result<MeResponse> = call { api.me() }

    // ── Orders ──
    suspend fun orders(): Result<List<OrderFull>> = call { api.orders() }

    suspend fun changeStatus(id: Long, toStatus: String): Result<OrderFull> = call {
        api.changeStatus(id, ChangeStatusBody(toStatus))
    }

    // The upload is done by a separate callable built with this repository and the order id. Its
    // errors still pass through call.
    suspend fun uploadPhoto(orderId: Long, phase: String, file: File): Result<Unit> =
        call(UploadOrderPhotoCall(phase, file, this, orderId))

    // ── Offers / presence / push ──
    suspend fun currentOffer(): Result<OfferResponse> = call { api.currentOffer() }
    suspend fun acceptOffer(id: Long): Result<Unit> = call { api.acceptOffer(id) }
    suspend fun declineOffer(id: Long): Result<Unit> = call { api.declineOffer(id) }
    // Returns the online flag the server reports back, which can differ from target.
    suspend fun toggleOnline(target: Boolean): Result<Boolean> = call {
        api.toggleOnline(mapOf("is_online" to target)).isOnline
    }
    suspend fun sendLocation(lat: Double, lng: Double): Result<Unit> = call {
        api.sendLocation(LocationBody(lat, lng))
    }

    suspend fun registerDevice(token: String): Result<Unit> = call { api.registerDevice(DeviceTokenBody(token)) }

    // ── Finances / Monetization ──
    suspend fun balance(): Result<BalanceResponse> = call { api.balance() }
    suspend fun requestTopup(amount: Double): Result<Unit> = call { api.requestTopup(TopupRequestBody(amount)) }
    suspend fun products(): Result<ProductsResponse> = call { api.products() }
    suspend fun addProduct(name: String, price: Double, description: String?): Result<Unit> = call { api.addProduct(CreateProductBody(name, price, description)) }
    suspend fun deleteProduct(id: Long): Result<Unit> = call { api.deleteProduct(id) }
    suspend fun addonServices(): Result<AddonListResponse> = call { api.addonServices() }
    // Falls back to a fixed success text when the server sends no message.
    suspend fun addAddon(serviceId: Long): Result<String> = call {
        api.addAddon(AddAddonBody(serviceId)).message ?: "Готово"
    }
    suspend fun removeAddon(id: Long): Result<Unit> = call { api.removeAddon(id) }
    suspend fun promos(): Result<List<PromoSlide>> = call { api.promos() }
    suspend fun analytics(period: String): Result<DriverAnalytics> = call { api.analytics(period) }
    suspend fun telegramLink(): Result<TelegramLinkResponse> = call { api.telegramLink() }

    // ── Equipment / Uploads ──
    suspend fun getEquipment(): Result<EquipmentResponse> = call { api.getEquipment() }

    suspend fun saveEquipment(selection: Map<String, List<String>>, specs: Map<String, Map<String, Double>>,
                              truckNumber: String?, mountainZone: Boolean): Result<Unit> = call {
        api.updateEquipment(EquipmentUpdateBody(selection, specs, truckNumber, mountainZone))
    }

    suspend fun uploadProfilePhoto(file: File): Result<Unit> = call {
        val part = MultipartBody.Part.createFormData(
            "image", file.name, file.asRequestBody("image/*"),
        )
        api.uploadProfilePhoto(part)
    }

    // Same multipart shape as uploadProfilePhoto, sent to the truck photo endpoint.
    suspend fun uploadTruckPhoto(file: File): Result<Unit> = call {
        val part = MultipartBody.Part.createFormData(
            "image", file.name, file.asRequestBody("image/*"),
        )
        api.uploadTruckPhoto(part)
    }

    // ── Site ──
    suspend fun getSite(): Result<SiteResponse> = call { api.getSite() }
    suspend fun updateSite(published: Boolean, slug: String?, about: String?,
                           contacts: Map<String, String>, blocks: List<SiteBlock>): Result<SiteResponse> = call {
        api.updateSite(SiteUpdateBody(published, slug, about, contacts, blocks))
    }
    // A null caption is sent as an empty string.
    suspend fun uploadWork(file: File, caption: String?): Result<SiteWork> =
        call(UploadWorkCall(caption.orEmpty(), file, this))
    suspend fun deleteWork(id: String): Result<Unit> = call { api.deleteWork(id) }

    suspend fun uploadAvatar(file: File): Result<Unit> =
        call(UploadAvatarCall(file, this))

    // Server cleanup is best effort: runCatching swallows any failure, and if unregistering the
    // device throws, logout is never sent. The local session is cleared either way.
    suspend fun logout(fcmToken: String?) {
        runCatching {
            if (fcmToken != null) api.unregisterDevice(DeviceTokenBody(fcmToken))
            api.logout()
        }
        tokenStore.clear()
    }

    // Catch order matters. HttpException is checked first so the server's message can be used,
    // then IOException for lost connectivity, and only then the general Exception, which uses its
    // own message or a generic text.
    internal suspend fun <T> call(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: HttpException) {
        Result.failure(ApiException(extractMessage(e)))
    } catch (e: IOException) {
        Result.failure(ApiException("Нет связи. Проверьте интернет."))
    } catch (e: Exception) {
        Result.failure(ApiException(e.message ?: "Неизвестная ошибка"))
    }

    // Prefers the first message of the first field in the error map, then the top-level message,
    // then a generic text with the status code. For example, a 422 body of
    // {"errors":{"phone":["bad number"]}} yields "bad number". A missing or unparseable body
    // yields the generic text ending in 422.
    private fun extractMessage(e: HttpException): String {
        // Reading the error body can throw, and any failure there is treated as if there were no
        // body.
        val body = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null }
            ?: return "Ошибка ${e.code()}"
        return try {
            val err = errorAdapter.fromJson(body)
            err?.errors?.values?.firstOrNull()?.firstOrNull()
                ?: err?.message
                ?: "Ошибка ${e.code()}"
        } catch (_: Exception) {
            "Ошибка ${e.code()}"
        }
    }
}
