/*
 * Drives the driver's home screen. Each action launches a coroutine in viewModelScope that calls
 * DriverRepository and folds the Result into one immutable HomeUiState held in a MutableStateFlow;
 * most failures become a toast message. start calls loadProfile, and only an active driver's
 * profile goes on to register for push, load the first data and start two endless polling loops.
 * pollOffer shows offers and starts a one-second countdown and an alarm, and clearOffer is the one
 * place that stops both and empties the offer. The toast and the Telegram deep link are one-shot
 * fields that the UI reads and then clears through the consume methods.
 */
package kz.dorratia.driver.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kz.dorratia.driver.data.DriverRepository
import kz.dorratia.driver.data.dto.SiteBlock
import kz.dorratia.driver.location.LocationService
import kz.dorratia.driver.util.OfferAlarm

/**
 * The repository and Application come in through the constructor; app serves as the Context for
 * the offer alarm and the location service.
 */
class HomeViewModel @Inject constructor(
    internal val repo: DriverRepository,
    private val app: Application,
) : AndroidViewModel(app) {

    /**
     * All writes go through update, so each concurrent coroutine copies the latest snapshot and
     * changes only its own fields instead of overwriting another's.
     */
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()
    /**
     * These handles let startPolling create each loop only once and let onCleared cancel them;
     * null means the loop was never started.
     */
    private var pollOrdersJob: Job? = null
    private var pollOfferJob: Job? = null
    private var offerTickJob: Job? = null   // ticker отсчёта секунд до истечения

    /**
     * Profile and promos load independently, so promos appear whatever the driver's status is.
     */
    fun start() {
        loadProfile()
        loadPromos()
    }

    private fun loadPromos() {
        viewModelScope.launch {
            repo.promos().onSuccess { p -> _state.update { it.copy(promos = p) } }
        }
    }

    /**
     * loading is cleared on both success and failure, so the spinner cannot hang after a failed
     * profile request.
     */
    fun loadProfile() {
        viewModelScope.launch {
            repo.me().onSuccess { me ->
                _state.update { it.copy(loading = false, me = me) }
                // Push registration, the first data load and polling start only for driverStatus
                // "active"; any other status leaves the screen with just the profile and promos.
                if (me.driverStatus == "active") {
                    registerPushToken()
                    refreshAll()          // заказы + баланс + услуги (параллельно)
                    startPolling()        // заказы каждые 8 с + проверка оффера каждые 4 с
                    if (me.premiumPlan == "max") loadSite()
                }
            }.onFailure { e -> _state.update { it.copy(loading = false, toast = e.message) } }
        }
    }

    /** Получает FCM-токен и регистрирует его */
    private fun registerPushToken() {
        viewModelScope.launch {
            // token is a Play Services Task whose listener runs outside the coroutine, so a second
            // launch is needed to get back into viewModelScope and run the RegisterPushToken block
            // with the token; if the task fails, nothing happens.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                viewModelScope.launch(block = RegisterPushToken(this@HomeViewModel, token))
            }
        }
    }

    /** Перезагружает параллельно заказы, баланс, услуги и (если водитель продаёт товары) товары */
    fun refreshAll() {
        loadOrders()
        loadBalance()
        loadAddons()
        // Reads me from state, so products load only once the profile is stored; loadProfile
        // writes me before it calls here.
        if (_state.value.me?.sellsProducts == true) loadProducts()
    }

    private fun loadAddons() {
        viewModelScope.launch {
            repo.addonServices().onSuccess { s ->
                _state.update { it.copy(addons = s) }
            }
        }
    }

    fun addAddon(serviceId: Long) {
        viewModelScope.launch {
            repo.addAddon(serviceId)
                .onSuccess { msg ->
                    // Показываем ответ сервера в тосте
                    _state.update { it.copy(toast = msg) }
                    // Reloads the list from the server after success instead of editing the local
                    // list.
                    loadAddons()
                }
                .onFailure { e -> _state.update { it.copy(toast = e.message) } }
        }
    }

    fun removeAddon(id: Long) {
        viewModelScope.launch {
            repo.removeAddon(id)
                .onSuccess {
                    _state.update { it.copy(toast = "Услуга отключена") }
                    loadAddons()
                }
                .onFailure { e -> _state.update { it.copy(toast = e.message) } }
        }
    }

    /** Запрашивает текущий оффер: показывает новый или убирает исчезнувший. */
    fun pollOffer() {
        viewModelScope.launch {
            // Offers are compared by id only. Another poll of the same offer leaves state and the
            // running countdown untouched, so the timer is not reset every 4 s. A new id replaces
            // the card, takes offerSecondsLeft from the server and restarts the tick and the
            // alarm. A failed request changes nothing.
            repo.currentOffer().onSuccess { r ->
                val offer = r.offer
                if (offer != null) {
                    val current = _state.value.offer
                    if (current == null || current.id != offer.id) {
                        _state.update { it.copy(offer = offer, offerSecondsLeft = offer.secondsLeft) }
                        startOfferTick()
                        OfferAlarm.start(app)
                    }
                } else if (_state.value.offer != null) {
                    clearOffer()
                }
            }
        }
    }

    /** Ручное обновление: профиль, заказы, баланс, услуги, акции, товары и оффер */
    fun refresh() {
        // refreshing is set before the launch so the indicator appears at once.
        _state.update { it.copy(refreshing = true) }
        // These requests run one after another inside this coroutine. A failed one is skipped
        // without a toast, and the rest still run.
        viewModelScope.launch {
            repo.me().onSuccess { me -> _state.update { it.copy(me = me) } }
            repo.orders().onSuccess { list -> _state.update { it.copy(orders = list) } }
            repo.balance().onSuccess { b -> _state.update { it.copy(balance = b) } }
            repo.addonServices().onSuccess { s -> _state.update { it.copy(addons = s) } }
            repo.promos().onSuccess { p -> _state.update { it.copy(promos = p) } }
            // Uses the me just fetched if that request succeeded, otherwise the value already in
            // state.
            if (_state.value.me?.sellsProducts == true) {
                repo.products().onSuccess { pl -> _state.update { it.copy(products = pl) } }
            }
            // pollOffer launches its own coroutine, so refreshing turns false without waiting for
            // the offer result.
            pollOffer()
            _state.update { it.copy(refreshing = false) }
        }
    }

    /** Загрузить аналитику за период. */
    fun loadAnalytics(period: String = _state.value.analyticsPeriod) {
        // The period is stored before the request, so the chosen period shows even if loading
        // fails; calling with no argument reloads the last chosen period.
        _state.update { it.copy(analyticsPeriod = period, analyticsLoading = true) }
        viewModelScope.launch {
            repo.analytics(period)
                .onSuccess { r -> _state.update { it.copy(analytics = r, analyticsLoading = false) } }
                .onFailure { e -> _state.update { it.copy(analyticsLoading = false, toast = e.message) } }
        }
    }

    /** Запросить пополнение баланса на сумму — запрос уходит диспетчеру. */
    fun requestTopup(amount: Double) {
        viewModelScope.launch {
            repo.requestTopup(amount)
                .onSuccess {
                    _state.update { s -> s.copy(toast = "Запрос на пополнение отправлен диспетчеру") }
                    // The balance is reloaded after the request is sent.
                    loadBalance()
                }
                .onFailure { e -> _state.update { it.copy(toast = e.message) } }
        }
    }

    private fun loadOrders() {
        viewModelScope.launch {
            repo.orders().onSuccess { list -> _state.update { it.copy(orders = list) } }
        }
    }

    private fun loadBalance() {
        viewModelScope.launch { repo.balance().onSuccess { b -> _state.update { it.copy(balance = b) } } }
    }

    private fun loadProducts() {
        viewModelScope.launch { repo.products().onSuccess { p -> _state.update { it.copy(products = p) } } }
    }

    /**
     * Поллинг: заказы каждые 8 с, оффер каждые 4 с.
     * Каждый цикл запускается только один раз.
     */
    private fun startPolling() {
        // The null check keeps repeated loadProfile calls from stacking extra order loops.
        if (pollOrdersJob == null) {
            // delay comes first, so the first periodic load happens 8 s after start; the immediate
            // load came from refreshAll.
            pollOrdersJob = viewModelScope.launch { while (isActive) { delay(8_000); loadOrders() } }
        }
        // Сразу есть ли активный оффер (поймать при запуске) + дальше цикл
        pollOffer()
        if (pollOfferJob == null) {
            // Each tick launches a new pollOffer coroutine and does not wait for the previous
            // request to finish.
            pollOfferJob = viewModelScope.launch { while (isActive) { delay(4_000); pollOffer() } }
        }
    }

    /**
     * Запустить ticker, который каждую секунду уменьшает secondsLeft.
     * Отменяет предыдущий job, если он был.
     * По истечении автоматически скрывает оффер.
     */
    private fun startOfferTick() {
        // Cancels the countdown of any earlier offer, so two tickers never decrement the same
        // counter.
        offerTickJob?.cancel()
        offerTickJob = viewModelScope.launch {
            // Example: offerSecondsLeft 3 is read as 0 after three one-second delays, so the loop
            // exits and clearOffer hides the card. If the server sent 0 or less, the loop is
            // skipped and the offer clears at once.
            while (isActive && _state.value.offerSecondsLeft > 0) {
                delay(1_000)
                // coerceAtLeast keeps the counter from going below zero.
                _state.update { it.copy(offerSecondsLeft = (it.offerSecondsLeft - 1).coerceAtLeast(0)) }
            }
            // Время вышло — скрываем оффер локально
            if (_state.value.offerSecondsLeft <= 0) clearOffer()
        }
    }

    /**
     * Сбрасывает оффер из state + отменяет ticker + глушит alarm.
     * Вызывается при: принятии/отклонении/истечении/пропаже оффера.
     */
    private fun clearOffer() {
        // Runs the same way whatever caused the clearing; called with no offer shown, it just
        // writes the empty values again.
        offerTickJob?.cancel()
        OfferAlarm.stop()
        _state.update { it.copy(offer = null, offerSecondsLeft = 0) }
    }

    fun acceptOffer() {
        // Uses the offer shown at tap time; a tap with no offer is ignored.
        val o = _state.value.offer ?: return
        viewModelScope.launch {
            repo.acceptOffer(o.id)
                .onSuccess {
                    _state.update { s -> s.copy(toast = "Заказ принят") }
                    clearOffer()   // останавливает тикер + alarm
                    loadOrders()
                }
                .onFailure { e ->
                    // Убираем карточку и перепроверяем оффер
                    _state.update { it.copy(toast = e.message) }
                    clearOffer()
                    // After a failure the card is dropped and a fresh poll decides whether an
                    // offer still stands.
                    pollOffer()
                }
        }
    }

    fun declineOffer() {
        val o = _state.value.offer ?: return
        viewModelScope.launch {
            // On failure the card, countdown and alarm stay as they are, and only a toast is
            // shown.
            repo.declineOffer(o.id)
                .onSuccess {
                    _state.update { s -> s.copy(toast = "Отклонено") }
                    clearOffer()
                }
                .onFailure { e -> _state.update { s -> s.copy(toast = e.message) } }
        }
    }

    fun advance(orderId: Long, toStatus: String) {
        viewModelScope.launch {
            repo.changeStatus(orderId, toStatus)
                .onSuccess {
                    _state.update { s -> s.copy(toast = "Статус обновлён") }
                    // Both orders and balance are reloaded after a successful status change.
                    loadOrders()
                    loadBalance()
                }
                .onFailure { e -> _state.update { s -> s.copy(toast = e.message) } }
        }
    }

    fun uploadPhoto(orderId: Long, phase: String, file: File) {
        viewModelScope.launch {
            // The toast is shown before compression starts, so the user gets feedback during the
            // IO work.
            _state.update { it.copy(toast = "Загрузка фото…") }
            // Подготавливаем файл в IO-потоке перед загрузкой
            withContext(Dispatchers.IO, CompressOrderPhoto(file))
            // Runs only after the CompressOrderPhoto block has finished on Dispatchers.IO, and
            // uploads the same file object.
            repo.uploadPhoto(orderId, phase, file)
                .onSuccess { _state.update { s -> s.copy(toast = "Фото загружено") }; loadOrders() }
                .onFailure { e -> _state.update { s -> s.copy(toast = e.message) } }
        }
    }

    fun toggleOnline() {
        // next is taken from state at tap time, but the value the server returns is what gets
        // stored.
        val next = !_state.value.online
        viewModelScope.launch {
            repo.toggleOnline(next)
                .onSuccess { online ->
                    _state.update { s -> s.copy(online = online, toast = if (online) "Вы на линии" else "Вы офлайн") }
                    // На линии — включаем стрим геолокации, вышли с линии — выключаем.
                    if (online) LocationService.start(app) else LocationService.stop(app)
                }
                .onFailure { e -> _state.update { s -> s.copy(toast = e.message) } }
        }
    }

    fun addProduct(name: String, price: Double, description: String?) {
        viewModelScope.launch {
            repo.addProduct(name, price, description)
                .onSuccess { _state.update { it.copy(toast = "Товар добавлен") }; loadProducts() }
                .onFailure { e -> _state.update { s -> s.copy(toast = e.message) } }
        }
    }

    fun deleteProduct(id: Long) {
        viewModelScope.launch {
            repo.deleteProduct(id)
                .onSuccess { loadProducts() }
                .onFailure { e -> _state.update { s -> s.copy(toast = e.message) } }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // Останавливаем стрим геолокации — мы уходим с линии/сервиса
            LocationService.stop(app)
            // Передаём FCM-токен при выходе (null, если получить не удалось)
            val token = runCatching { FirebaseMessaging.getInstance().token.result }.getOrNull()
            // The logout result is not checked, so loggedOut is set whether or not the server call
            // succeeded.
            repo.logout(token)
            _state.update { it.copy(loggedOut = true) }
        }
    }

    /** Получить deep-link в Telegram для привязки */
    fun linkTelegram() {
        viewModelScope.launch {
            repo.telegramLink()
                .onSuccess { r ->
                    if (r.linked) _state.update { it.copy(toast = "Telegram уже подключён") }
                    else if (!r.deepLink.isNullOrBlank()) _state.update { it.copy(telegramDeepLink = r.deepLink) }
                }
                .onFailure { e -> _state.update { it.copy(toast = e.message) } }
        }
    }

    fun loadSite() {
        // A failed site load only clears the flag and shows no toast.
        _state.update { it.copy(siteLoading = true) }
        viewModelScope.launch {
            repo.getSite()
                .onSuccess { r -> _state.update { it.copy(site = r, siteLoading = false) } }
                .onFailure { _state.update { it.copy(siteLoading = false) } }
        }
    }

    fun loadEquipment() {
        _state.update { it.copy(equipmentLoading = true) }
        viewModelScope.launch {
            repo.getEquipment()
                .onSuccess { r -> _state.update { it.copy(equipment = r.services, equipmentProfile = r.profile, equipmentLoading = false) } }
                .onFailure { _state.update { it.copy(equipmentLoading = false) } }
        }
    }

    fun saveEquipment(selection: Map<String, List<String>>, specs: Map<String, Map<String, Double>>, truckNumber: String?, mountainZone: Boolean) {
        _state.update { it.copy(equipmentSaving = true) }
        viewModelScope.launch {
            // A blank truck number is sent as null; the equipment profile is reloaded after a
            // successful save.
            repo.saveEquipment(selection, specs, truckNumber?.takeIf { it.isNotBlank() }, mountainZone)
                .onSuccess { _state.update { it.copy(equipmentSaving = false, toast = "Профиль сохранён") }; loadEquipment() }
                .onFailure { e -> _state.update { it.copy(equipmentSaving = false, toast = e.message) } }
        }
    }

    fun uploadProfilePhoto(file: File) {
        // Profile and truck photos share equipmentSaving and reload the equipment data.
        _state.update { it.copy(equipmentSaving = true) }
        viewModelScope.launch {
            repo.uploadProfilePhoto(file)
                .onSuccess { _state.update { it.copy(equipmentSaving = false, toast = "Фото профиля обновлено") }; loadEquipment() }
                .onFailure { e -> _state.update { it.copy(equipmentSaving = false, toast = e.message) } }
        }
    }

    fun uploadTruckPhoto(file: File) {
        _state.update { it.copy(equipmentSaving = true) }
        viewModelScope.launch {
            repo.uploadTruckPhoto(file)
                .onSuccess { _state.update { it.copy(equipmentSaving = false, toast = "Фото эвакуатора обновлено") }; loadEquipment() }
                .onFailure { e -> _state.update { it.copy(equipmentSaving = false, toast = e.message) } }
        }
    }

    fun saveSite(published: Boolean, slug: String, about: String, contacts: Map<String, String>, blocks: List<SiteBlock>) {
        _state.update { it.copy(siteSaving = true) }
        viewModelScope.launch {
            // A blank slug or about is sent as null. The site returned by the server replaces
            // state directly, without another load.
            repo.updateSite(published, slug.takeIf { it.isNotBlank() }, about.takeIf { it.isNotBlank() }, contacts, blocks)
                .onSuccess { s -> _state.update { it.copy(site = s, siteSaving = false, toast = "Сохранено") } }
                .onFailure { e -> _state.update { it.copy(siteSaving = false, toast = e.message) } }
        }
    }

    fun uploadWork(file: File, caption: String = "") {
        _state.update { it.copy(siteSaving = true) }
        viewModelScope.launch {
            // Подготавливаем файл в IO-потоке перед загрузкой
            withContext(Dispatchers.IO, CompressWorkPhoto(file))
            // Runs after the CompressWorkPhoto block has finished on Dispatchers.IO, then reloads
            // the site so the new photo appears.
            repo.uploadWork(file, caption)
                .onSuccess { _state.update { it.copy(siteSaving = false, toast = "Фото добавлено") }; loadSite() }
                .onFailure { e -> _state.update { it.copy(siteSaving = false, toast = e.message) } }
        }
    }

    fun deleteWork(id: String) {
        viewModelScope.launch {
            repo.deleteWork(id)
                .onSuccess { _state.update { it.copy(toast = "Фото удалено") }; loadSite() }
                .onFailure { e -> _state.update { it.copy(toast = e.message) } }
        }
    }

    fun uploadAvatar(file: File) {
        // The avatar goes through the site flow: it sets siteSaving and reloads the site, unlike
        // uploadProfilePhoto.
        _state.update { it.copy(siteSaving = true) }
        viewModelScope.launch {
            // Подготавливаем аватар в IO-потоке перед загрузкой
            withContext(Dispatchers.IO, CompressAvatar(file))
            repo.uploadAvatar(file)
                .onSuccess { _state.update { it.copy(siteSaving = false, toast = "Фото профиля обновлено") }; loadSite() }
                .onFailure { e -> _state.update { it.copy(siteSaving = false, toast = e.message) } }
        }
    }

    /** UI использует, чтобы открыть диплинк и потом сбросить */
    fun consumeTelegramDeepLink() = _state.update { it.copy(telegramDeepLink = null) }

    /**
     * The UI calls this after showing a toast, so the same message is not shown again.
     */
    fun consumeToast() = _state.update { it.copy(toast = null) }

    override fun onCleared() {
        // Cancels all three loops; viewModelScope would cancel them too, but the alarm below is
        // outside it and needs stopping explicitly.
        pollOrdersJob?.cancel()
        pollOfferJob?.cancel()
        offerTickJob?.cancel()
        OfferAlarm.stop()   // глушим будильник если ViewModel умирает при активном оффере
        super.onCleared()
    }

}
