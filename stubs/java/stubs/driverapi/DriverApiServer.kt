// Stand-in for the driver API server (the real one can't be had). It serves the calls of the app's
// data/ApiService.kt over HTTP on 127.0.0.1 with the JDK's com.sun.net.httpserver, keeps all its
// state in memory, and starts from the data in stubs/resources/driver-api-seed.json (read from the
// classpath). SMS codes are printed to stdout instead of being sent. Errors have the shape the app
// reads: {"message": "...", "errors": {"field": ["..."]}}.
package stubs.driverapi

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit

private typealias Obj = MutableMap<String, Any?>

class DriverApiServer(private val port: Int = 0) {

    private val jsonAdapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val random = SecureRandom()
    private val lock = Any()
    private var http: HttpServer? = null

    // ── State ──
    private val seed: Obj = loadSeed()
    private val accounts: List<Obj> = seed.objs("accounts")
    private val orders: MutableList<Obj> = seed.objs("orders")
    private val codes = mutableMapOf<String, String>()           // phone -> code still to be verified
    private val lastCodes = mutableMapOf<String, String>()       // phone -> last code made
    private val sessions = mutableMapOf<String, String>()        // token -> phone
    private val online = mutableSetOf<String>()                  // phones of drivers on line
    private val pushTokens = mutableMapOf<String, MutableList<String>>()
    private val positions = mutableMapOf<String, MutableList<Pair<Double, Double>>>()
    private val offers = mutableMapOf<Long, Offer>()
    private val photos = mutableMapOf<Long, MutableMap<String, MutableList<String>>>() // order -> phase -> uploads
    private val uploads = mutableMapOf<String, Pair<String, ByteArray>>()              // name -> (type, bytes)
    private var lastId = 100_000L

    private class Offer(val id: Long, val orderId: Long, val phone: String, val startedAt: Long) {
        var ended = false   // accepted, declined or expired; an ended offer's order is not offered to that driver again
    }

    // ── Public surface ──
    fun start(): DriverApiServer = apply {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    val baseUrl: String get() = "http://127.0.0.1:${checkNotNull(http) { "not started" }.address.port}/"

    fun stop() {
        http?.stop(0)
        http = null
    }

    fun codeFor(phone: String): String? = synchronized(lock) { lastCodes[phone] }
    fun deviceTokens(phone: String): List<String> = synchronized(lock) { pushTokens[phone].orEmpty().toList() }
    fun locations(phone: String): List<Pair<Double, Double>> = synchronized(lock) { positions[phone].orEmpty().toList() }

    // ── HTTP plumbing ──
    private enum class Auth { NONE, USER, DRIVER }

    private inner class Req(val ex: HttpExchange, val args: List<String>, val body: ByteArray) {
        lateinit var user: Obj
        val phone get() = user.str("phone")!!
        val token get() = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        fun id(i: Int = 0): Long = args[i].toLongOrNull() ?: throw Fail(404, "Не найдено")
        fun query(name: String): String? = ex.requestURI.rawQuery?.split('&')?.map { it.split('=', limit = 2) }
            ?.firstOrNull { it[0] == name }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }
        fun json(): Obj = if (body.isEmpty()) linkedMapOf() else
            mutable(runCatching { jsonAdapter.fromJson(String(body, Charsets.UTF_8)) }.getOrNull()).asObj()
                ?: throw Fail(400, "Некорректный JSON")
        fun form(): Map<String, Part> = parseMultipart(ex.requestHeaders.getFirst("Content-Type").orEmpty(), body)
    }

    private class Route(val method: String, path: String, val auth: Auth, val run: (Req) -> Any?) {
        val pattern = Regex(path.replace("{}", "([^/]+)"))
    }

    private val routes = listOf(
        Route("POST", "api/auth/request-code", Auth.NONE) { requestCode(it.json()) },
        Route("POST", "api/auth/verify", Auth.NONE) { verify(it.json()) },
        Route("GET", "api/auth/me", Auth.USER) { me(it.user) },
        Route("POST", "api/auth/logout", Auth.USER) { sessions.remove(it.token); message("Вы вышли") },
        Route("GET", "api/promos", Auth.USER) { seed.objs("promos").map { p -> p + ("image_url" to url(p.str("image_url"))) } },
        Route("GET", "uploads/{}", Auth.NONE) { upload(it.args[0]) },
        Route("GET", "api/driver/orders", Auth.DRIVER) { r ->
            myOrders(r.user).sortedWith(compareBy({ it["status"] in ENDED }, { -it.long("id")!! })).map(::orderFull)
        },
        Route("POST", "api/driver/orders/{}/status", Auth.DRIVER) { changeStatus(it) },
        Route("POST", "api/driver/orders/{}/photos", Auth.DRIVER) { uploadPhoto(it) },
        Route("POST", "api/driver/online", Auth.DRIVER) { setOnline(it) },
        Route("POST", "api/driver/location", Auth.DRIVER) { location(it) },
        Route("GET", "api/driver/offer", Auth.DRIVER) { currentOffer(it.phone) },
        Route("POST", "api/driver/offers/{}/accept", Auth.DRIVER) { acceptOffer(it) },
        Route("POST", "api/driver/offers/{}/decline", Auth.DRIVER) { declineOffer(it) },
        Route("GET", "api/driver/balance", Auth.DRIVER) { balance(it.user) },
        Route("POST", "api/driver/topup-request", Auth.DRIVER) { topup(it) },
        Route("POST", "api/driver/device-token", Auth.DRIVER) { deviceToken(it, add = true) },
        Route("DELETE", "api/driver/device-token", Auth.DRIVER) { deviceToken(it, add = false) },
        Route("GET", "api/driver/products", Auth.DRIVER) { products(it.user) },
        Route("POST", "api/driver/products", Auth.DRIVER) { addProduct(it) },
        Route("DELETE", "api/driver/products/{}", Auth.DRIVER) { r ->
            sellerProducts(r.user).removeById(r.id(), "Товар не найден")
            message("Товар удалён")
        },
        Route("GET", "api/driver/addon-services", Auth.DRIVER) { addons(it.user) },
        Route("POST", "api/driver/addon-services", Auth.DRIVER) { addAddon(it) },
        Route("DELETE", "api/driver/addon-services/{}", Auth.DRIVER) { r ->
            r.user.objs("addons").removeById(r.id(), "Услуга не найдена")
            message("Услуга отключена")
        },
        Route("GET", "api/driver/equipment", Auth.DRIVER) { equipment(it.user) },
        Route("POST", "api/driver/equipment", Auth.DRIVER) { saveEquipment(it) },
        Route("POST", "api/driver/profile/photo", Auth.DRIVER) { profilePhoto(it, "photo_url") },
        Route("POST", "api/driver/profile/truck-photo", Auth.DRIVER) { profilePhoto(it, "truck_photo_url") },
        Route("GET", "api/driver/site", Auth.DRIVER) { siteView(site(it.user)) },
        Route("POST", "api/driver/site", Auth.DRIVER) { saveSite(it) },
        Route("POST", "api/driver/site/avatar", Auth.DRIVER) { r ->
            site(r.user)["avatar"] = store(r.form().image())
            message("Аватар обновлён")
        },
        Route("POST", "api/driver/site/works", Auth.DRIVER) { addWork(it) },
        Route("DELETE", "api/driver/site/works/{}", Auth.DRIVER) { deleteWork(it) },
        Route("POST", "api/driver/telegram-link", Auth.DRIVER) { telegramLink(it.user) },
        Route("GET", "api/driver/analytics", Auth.DRIVER) { analytics(it) },
    )

    private fun handle(ex: HttpExchange) {
        var status = 200
        val result: Any? = try {
            val body = ex.requestBody.readBytes()
            synchronized(lock) { dispatch(ex, body) }
        } catch (f: Fail) {
            status = f.status
            if (f.errors == null) message(f.message!!) else mapOf("message" to f.message, "errors" to f.errors)
        } catch (e: Exception) {
            status = 500
            mapOf("message" to "Внутренняя ошибка: $e")
        }
        val (type, bytes) = if (result is Raw) result.type to result.bytes
            else "application/json; charset=utf-8" to jsonAdapter.toJson(result).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange, body: ByteArray): Any? {
        val path = ex.requestURI.path.removePrefix("/")
        for (route in routes) {
            val match = route.pattern.matchEntire(path) ?: continue
            if (route.method != ex.requestMethod) continue
            val req = Req(ex, match.groupValues.drop(1), body)
            if (route.auth != Auth.NONE) {
                req.user = req.token?.let { sessions[it] }?.let(::account) ?: throw Fail(401, "Unauthenticated.")
                if (route.auth == Auth.DRIVER && req.user.str("role") != "driver")
                    throw Fail(403, "Доступ только для водителей")
            }
            return route.run(req)
        }
        throw Fail(404, "Не найдено")
    }

    // ── Auth ──
    private fun requestCode(body: Obj): Any {
        val phone = body.needStr("phone")
        if (!Regex("""\+7\d{10}""").matches(phone)) throw invalid("phone", "Номер должен быть в формате +7XXXXXXXXXX")
        account(phone) ?: throw invalid("phone", "Номер не зарегистрирован")
        val code = "%04d".format(random.nextInt(10_000))
        codes[phone] = code
        lastCodes[phone] = code
        println("[driver-api stand-in] SMS to $phone: code $code")
        return message("Код отправлен")
    }

    private fun verify(body: Obj): Any {
        val phone = body.needStr("phone")
        val code = body.needStr("code")
        val user = account(phone) ?: throw invalid("phone", "Номер не зарегистрирован")
        if (codes[phone] != code) throw invalid("code", "Неверный код")
        codes.remove(phone)
        val token = ByteArray(20).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        sessions[token] = phone
        return mapOf("token" to token, "role" to user["role"], "name" to user["name"],
            "driver_id" to user["driver_id"], "driver_status" to user["driver_status"])
    }

    private fun me(u: Obj): Any = mapOf(
        "id" to u["id"], "name" to u["name"], "role" to u["role"], "driver_id" to u["driver_id"],
        "driver_status" to u["driver_status"], "rejection_reason" to u["rejection_reason"],
        "telegram_linked" to u.bool("telegram_linked"), "balance" to u["balance"], "min_balance" to u["min_balance"],
        "blocked" to blocked(u), "sells_products" to u.bool("sells_products"),
        "company_id" to u["company_id"], "company_name" to u["company_name"], "company_logo" to url(u.str("company_logo")),
        "company_slug" to u["company_slug"], "company_widget" to u["company_widget"],
        "premium_enabled" to u.bool("premium_enabled"), "premium_plan" to u["premium_plan"],
        "premium_verified" to u.bool("premium_verified"),
    )

    // ── Orders ──
    private fun myOrders(u: Obj) = orders.filter { it["driver_id"] != null && it.long("driver_id") == u.long("driver_id") }
    private fun myOrder(r: Req): Obj =
        r.id().let { id -> myOrders(r.user).firstOrNull { it.long("id") == id } } ?: throw Fail(404, "Заказ не найден")

    private fun orderView(o: Obj, keys: List<String>): Map<String, Any?> =
        keys.associateWith { o[it] } + ("status_label" to (STATUS_LABELS[o.str("status")] ?: o.str("status")))
    private fun orderFull(o: Obj) = orderView(o, OFFER_KEYS + listOf("client_name", "client_phone", "driver_earnings"))

    private fun changeStatus(r: Req): Any {
        val order = myOrder(r)
        val to = r.json().needStr("to_status")
        val from = order.str("status")!!
        val (photo, target) = FLOW[from]
            ?: throw invalid("to_status", "Заказ в статусе «${STATUS_LABELS[from] ?: from}» дальше не переводится")
        if (to != target)
            throw invalid("to_status", "Из статуса «${STATUS_LABELS[from]}» можно перейти только в «${STATUS_LABELS[target]}»")
        if (photo != null && photos[order.long("id")]?.get(photo).isNullOrEmpty())
            throw invalid("photo", "Сначала загрузите фото: ${PHASE_LABELS[photo]}")
        order["status"] = to
        if (to == "completed") {
            val gross = round2((order.num("price_estimated") ?: 0.0) + order.objsOrEmpty("surcharges").sumOf { it.num("amount") ?: 0.0 })
            val commission = round2(gross * seed.num("commission_rate")!!)
            order["price_final"] = gross
            order["driver_earnings"] = round2(gross - commission)
            order["completed_at"] = now()
            r.user["balance"] = round2(r.user.num("balance")!! - commission)
            r.user.objs("transactions").add(0, linkedMapOf("type" to "commission", "amount" to -commission,
                "note" to "Комиссия за заказ #${order.long("id")}", "created_at" to now()))
        }
        return orderFull(order)
    }

    private fun uploadPhoto(r: Req): Any {
        val order = myOrder(r)
        val form = r.form()
        val phase = form["phase"]?.text?.trim() ?: throw invalid("phase", "Не указана фаза фото")
        if (phase !in PHASE_LABELS) throw invalid("phase", "Неизвестная фаза фото: $phase")
        val photo = form["photo"]?.takeIf { it.bytes.isNotEmpty() } ?: throw invalid("photo", "Нет файла фото")
        photos.getOrPut(order.long("id")!!) { mutableMapOf() }.getOrPut(phase) { mutableListOf() }.add(store(photo))
        return message("Фото загружено")
    }

    // ── Presence, position and offers ──
    private fun setOnline(r: Req): Any {
        val want = r.json()["is_online"] as? Boolean ?: throw invalid("is_online", "Поле is_online обязательно")
        if (want && r.user.str("driver_status") != "active")
            throw Fail(403, "Выйти на линию может только активный водитель")
        if (want) online += r.phone else {
            online -= r.phone
            offers.values.removeIf { it.phone == r.phone && !it.ended }   // unanswered; may be offered again later
        }
        return mapOf("is_online" to (r.phone in online))
    }

    private fun location(r: Req): Any {
        val body = r.json()
        val lat = body.needNum("lat")
        val lng = body.needNum("lng")
        positions.getOrPut(r.phone) { mutableListOf() } += lat to lng
        return message("ok")
    }

    private fun secondsLeft(o: Offer): Int =
        (seed.long("offer_seconds")!! - (System.currentTimeMillis() - o.startedAt) / 1000).toInt().coerceAtLeast(0)

    private fun currentOffer(phone: String): Any {
        offers.values.filter { !it.ended && (secondsLeft(it) == 0 || order(it.orderId)["driver_id"] != null) }.forEach { it.ended = true }
        if (phone !in online) return mapOf("offer" to null)
        val mine = offers.values.filter { it.phone == phone }
        val offer = mine.firstOrNull { !it.ended } ?: run {
            val busy = offers.values.filter { !it.ended }.map { it.orderId } + mine.map { it.orderId }
            val order = orders.firstOrNull { it["driver_id"] == null && it.str("status") == "new" && it.long("id") !in busy }
                ?: return mapOf("offer" to null)
            Offer(++lastId, order.long("id")!!, phone, System.currentTimeMillis()).also { offers[it.id] = it }
        }
        return mapOf("offer" to mapOf("id" to offer.id, "seconds_left" to secondsLeft(offer),
            "order" to orderView(order(offer.orderId), OFFER_KEYS)))
    }

    private fun liveOffer(r: Req): Pair<Offer, Obj> {
        val offer = offers[r.id()]?.takeIf { it.phone == r.phone } ?: throw Fail(404, "Предложение не найдено")
        if (offer.ended || secondsLeft(offer) == 0) throw Fail(422, "Предложение больше не действует")
        return offer to order(offer.orderId)
    }

    private fun acceptOffer(r: Req): Any {
        val (offer, order) = liveOffer(r)
        offer.ended = true
        if (order["driver_id"] != null) throw Fail(422, "Заказ уже принят другим водителем")
        order["driver_id"] = r.user["driver_id"]
        order["status"] = "assigned"
        return message("Заказ принят")
    }

    private fun declineOffer(r: Req): Any {
        liveOffer(r).first.ended = true
        return message("Отклонено")
    }

    // ── Balance ──
    private fun blocked(u: Obj) = u["balance"] != null && u.num("balance")!! < (u.num("min_balance") ?: 0.0)

    private fun balance(u: Obj): Any = mapOf("balance" to u["balance"], "min_balance" to u["min_balance"], "blocked" to blocked(u),
        "pending_topup" to u["pending_topup"], "transactions" to u.objsOrEmpty("transactions"))

    private fun topup(r: Req): Any {
        if (r.user["company_id"] != null) throw Fail(403, "Баланс водителя компании пополняет компания")
        val amount = r.json().needNum("amount")
        if (amount <= 0) throw invalid("amount", "Сумма должна быть больше нуля")
        r.user["pending_topup"] = amount
        return mapOf("ok" to true, "amount" to amount)
    }

    private fun deviceToken(r: Req, add: Boolean): Any {
        val token = r.json().needStr("token")
        val list = pushTokens.getOrPut(r.phone) { mutableListOf() }
        list.remove(token)
        if (add) list += token
        return message(if (add) "Устройство зарегистрировано" else "Устройство удалено")
    }

    // ── Products ──
    private fun sellerProducts(u: Obj): MutableList<Obj> =
        if (u.bool("sells_products")) u.objs("products") else throw Fail(403, "Продажа товаров не подключена")

    private fun products(u: Obj): Any =
        sellerProducts(u).let { mapOf("products" to it, "used" to it.size, "limit" to (u.long("product_limit") ?: 0)) }

    private fun addProduct(r: Req): Any {
        val list = sellerProducts(r.user)
        val body = r.json()
        val name = body.needStr("name").trim().ifEmpty { throw invalid("name", "Укажите название") }
        val price = body.needNum("price").also { if (it < 0) throw invalid("price", "Цена не может быть отрицательной") }
        val limit = r.user.long("product_limit") ?: 0
        if (list.size >= limit) throw Fail(422, "Достигнут лимит товаров: $limit")
        return linkedMapOf<String, Any?>("id" to ++lastId, "name" to name, "price" to price,
            "description" to body.str("description")?.takeIf { it.isNotBlank() }).also { list += it }
    }

    // ── Add-on services ──
    private fun catalogue(serviceId: Long?) = seed.objs("addon_services").firstOrNull { it.long("service_id") == serviceId }

    private fun addons(u: Obj): Any {
        val enabled = u.objsOrEmpty("addons")
        val taken = enabled.map { it.long("service_id") }
        return mapOf(
            "available" to seed.objs("addon_services").filter { it.long("service_id") !in taken },
            "enabled" to enabled.map { a -> val s = catalogue(a.long("service_id")); a + mapOf("name" to s?.get("name"), "icon" to s?.get("icon")) },
        )
    }

    private fun addAddon(r: Req): Any {
        val id = r.json().needNum("service_type_id").toLong()
        val service = catalogue(id) ?: throw invalid("service_type_id", "Услуга не найдена")
        if (r.user.objs("addons").any { it.long("service_id") == id }) throw invalid("service_type_id", "Услуга уже подключена")
        val self = service.bool("self_enable")
        r.user.objs("addons") += linkedMapOf("id" to ++lastId, "service_id" to id,
            "status" to if (self) "active" else "pending", "completed_30d" to 0)
        return message(if (self) "Услуга «${service["name"]}» подключена"
            else "Заявка на услугу «${service["name"]}» отправлена и ждёт одобрения")
    }

    // ── Equipment and profile photos ──
    private fun equipment(u: Obj): Any {
        val selected = u.sub("equipment")
        val specs = u.sub("specs")
        val services = seed.objs("equipment_catalogue").map { s ->
            val slug = s.str("slug")!!
            val values = specs[slug] as? Map<*, *>
            s + mapOf("selected" to (selected[slug] ?: emptyList<String>()),
                "specs" to s.objs("specs").map { it + ("value" to values?.get(it.str("code"))) })
        }
        val p = u.sub("profile")
        return mapOf("services" to services, "profile" to mapOf("photo_url" to url(p.str("photo_url")),
            "truck_photo_url" to url(p.str("truck_photo_url")), "truck_number" to p["truck_number"], "mountain_zone" to p.bool("mountain_zone")))
    }

    private fun saveEquipment(r: Req): Any {
        val body = r.json()
        val equipment = body["equipment"] as? Map<*, *> ?: throw invalid("equipment", "Поле equipment обязательно")
        val specs = body["specs"] as? Map<*, *> ?: emptyMap<String, Any>()
        r.user["equipment"] = mutable(equipment)
        r.user["specs"] = mutable(specs)
        val profile = r.user.sub("profile")
        body.str("truck_number")?.let { profile["truck_number"] = it }
        (body["mountain_zone"] as? Boolean)?.let { profile["mountain_zone"] = it }
        return mapOf("ok" to true)
    }

    private fun profilePhoto(r: Req, key: String): Any {
        val name = store(r.form().image())
        r.user.sub("profile")[key] = name
        return mapOf("url" to url(name))
    }

    // ── Mini-site (plan "max") ──
    private fun site(u: Obj): Obj =
        if (u.str("premium_plan") == "max") u.sub("site") else throw Fail(403, "Мини-сайт доступен на тарифе Max")

    private fun siteView(s: Obj): Any = mapOf(
        "published" to s.bool("published"), "slug" to s["slug"], "avatar" to url(s.str("avatar")), "about" to s["about"],
        "contacts" to (s["contacts"] ?: emptyMap<String, String>()),
        "works" to s.objsOrEmpty("works").map { it + ("image_url" to url(it.str("image_url"))) },
        "blocks" to s.objsOrEmpty("blocks").map { it + ("image_url" to url(it.str("image_url"))) },
        "public_url" to s.str("slug")?.let { seed.str("site_base_url") + it },
    )

    private fun saveSite(r: Req): Any {
        val s = site(r.user)
        val body = r.json()
        val slug = body.str("slug")?.trim()?.lowercase()
        if (slug != null && accounts.any { it !== r.user && (it["site"] as? Map<*, *>)?.get("slug") == slug })
            throw invalid("slug", "Этот адрес уже занят")
        val published = body["published"] as? Boolean ?: throw invalid("published", "Поле published обязательно")
        if (published && slug == null) throw invalid("slug", "Для публикации укажите адрес")
        s["published"] = published
        s["slug"] = slug
        s["about"] = body.str("about")
        s["contacts"] = mutable(body["contacts"] as? Map<*, *> ?: throw invalid("contacts", "Поле contacts обязательно"))
        s["blocks"] = (body["blocks"] as? List<*>).orEmpty().map { b ->
            val block = mutable(b).asObj() ?: throw invalid("blocks", "Неверный блок")
            linkedMapOf("id" to (block.str("id") ?: "b${++lastId}"), "title" to block["title"], "text" to block["text"],
                "image_url" to block["image_url"])
        }.toMutableList()
        return siteView(s)
    }

    private fun addWork(r: Req): Any {
        val s = site(r.user)
        val form = r.form()
        val work = linkedMapOf<String, Any?>("id" to "w${++lastId}", "image_url" to store(form.image()),
            "caption" to form["caption"]?.text?.takeIf { it.isNotBlank() })
        s.objs("works") += work
        return work + ("image_url" to url(work.str("image_url")))
    }

    private fun deleteWork(r: Req): Any {
        if (!site(r.user).objs("works").removeIf { it["id"] == r.args[0] }) throw Fail(404, "Работа не найдена")
        return message("Фото удалено")
    }

    // ── Telegram and analytics ──
    private fun telegramLink(u: Obj): Any {
        if (u.bool("telegram_linked")) return mapOf("linked" to true, "deep_link" to null)
        val code = u.getOrPut("telegram_start") { ByteArray(6).also(random::nextBytes).joinToString("") { "%02x".format(it) } }
        return mapOf("linked" to false, "deep_link" to "https://t.me/${seed.str("telegram_bot")}?start=$code")
    }

    private fun analytics(r: Req): Any {
        val period = r.query("period")
        val days = period?.toLongOrNull()?.takeIf { it in listOf(7L, 30L, 90L) } ?: throw invalid("period", "Период: 7, 30 или 90 дней")
        val since = Instant.now().minus(days, ChronoUnit.DAYS)
        val done = myOrders(r.user).filter { it.str("status") == "completed" && Instant.parse(it.str("completed_at")!!) >= since }
        val gross = done.sumOf { it.num("price_final") ?: 0.0 }
        val earnings = done.sumOf { it.num("driver_earnings") ?: 0.0 }
        return mapOf(
            "period" to period, "completed_count" to done.size, "gross_total" to round2(gross), "earnings_total" to round2(earnings),
            "commission_total" to round2(gross - earnings), "bonus_total" to round2(done.sumOf { it.num("bonus") ?: 0.0 }),
            "avg_check" to if (done.isEmpty()) 0.0 else round2(gross / done.size),
            "by_service" to done.groupBy { it.str("service") ?: "Другое" }.map { (service, list) ->
                mapOf("service" to service, "count" to list.size, "earnings" to round2(list.sumOf { it.num("driver_earnings") ?: 0.0 }))
            }.sortedByDescending { it["earnings"] as Double },
        )
    }

    // ── Uploaded files ──
    private fun Map<String, Part>.image(): Part =
        this["image"]?.takeIf { it.bytes.isNotEmpty() } ?: throw invalid("image", "Нет файла изображения")

    /** Keeps the file in memory and returns its path relative to the base URL. */
    private fun store(part: Part): String {
        val ext = part.filename?.substringAfterLast('.', "")?.lowercase()?.filter(Char::isLetterOrDigit)?.ifEmpty { null } ?: "jpg"
        val name = "u${++lastId}.$ext"
        uploads[name] = (part.type?.takeUnless { '*' in it } ?: typeOf(name)) to part.bytes
        return "uploads/$name"
    }

    private fun upload(name: String): Raw {
        uploads[name]?.let { return Raw(it.first, it.second) }
        val bytes = name.takeIf { Regex("[\\w.-]+").matches(it) }?.let { javaClass.getResourceAsStream("/uploads/$it") }?.use { it.readBytes() }
            ?: throw Fail(404, "Файл не найден")
        return Raw(typeOf(name), bytes)
    }

    private fun typeOf(name: String) = when (name.substringAfterLast('.')) {
        "png" -> "image/png"; "webp" -> "image/webp"; else -> "image/jpeg"
    }

    /** Makes a stored relative path ("uploads/...") absolute on this server's base URL. */
    private fun url(path: String?): String? = path?.let { if (it.startsWith("http")) it else baseUrl + it }

    // ── Small helpers ──
    private fun account(phone: String): Obj? = accounts.firstOrNull { it["phone"] == phone }
    private fun order(id: Long): Obj = orders.first { it.long("id") == id }
    private fun message(text: String) = mapOf("message" to text)
    private fun invalid(field: String, text: String) = Fail(422, text, mapOf(field to listOf(text)))
    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()
    private fun round2(x: Double) = Math.round(x * 100) / 100.0

    private fun Obj.needStr(key: String): String = this[key] as? String ?: throw invalid(key, "Поле $key обязательно")
    private fun Obj.needNum(key: String): Double = num(key) ?: throw invalid(key, "Поле $key обязательно")
    private fun MutableList<Obj>.removeById(id: Long, notFound: String) {
        if (!removeIf { it.long("id") == id }) throw Fail(404, notFound)
    }

    private fun loadSeed(): Obj {
        val text = javaClass.getResourceAsStream("/driver-api-seed.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: error("driver-api-seed.json is not on the classpath")
        val seed = mutable(jsonAdapter.fromJson(text)).asObj()!!
        // Dates in the seed are given in days before now, so the analytics periods always have data.
        fun daysAgo(o: Obj, from: String, to: String) {
            o.long(from)?.let { o[to] = Instant.now().minus(it, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString() }
            o.remove(from)
        }
        seed.objs("orders").forEach { daysAgo(it, "completed_days_ago", "completed_at") }
        seed.objs("accounts").forEach { a -> a.objsOrEmpty("transactions").forEach { daysAgo(it, "days_ago", "created_at") } }
        return seed
    }

    private companion object {
        /** Status -> (photo phase needed first, next status); the same machine as the app's OrderFlow. */
        val FLOW = mapOf(
            "assigned" to (null to "driver_en_route"),
            "driver_en_route" to (null to "driver_arrived"),
            "driver_arrived" to ("before_loading" to "loading"),
            "loading" to (null to "in_transit"),
            "in_transit" to ("after_delivery" to "delivered"),
            "delivered" to (null to "completed"),
        )
        val ENDED = setOf("completed", "cancelled")
        val PHASE_LABELS = mapOf("before_loading" to "перед погрузкой", "after_delivery" to "после доставки")
        val STATUS_LABELS = mapOf(
            "new" to "Новый", "assigned" to "Назначен", "driver_en_route" to "Едет к клиенту",
            "driver_arrived" to "На месте", "loading" to "Погрузка", "in_transit" to "В пути",
            "delivered" to "Доставлен", "completed" to "Завершён", "cancelled" to "Отменён",
        )
        val OFFER_KEYS = listOf("id", "status", "pickup_address", "pickup_lat", "pickup_lng", "dropoff_address", "dropoff_lat",
            "dropoff_lng", "distance_km", "comment", "surcharges", "price_estimated", "price_final")
    }
}

/** Starts the stand-in on the port given as the first argument (default 8080) and prints its base URL. */
fun main(args: Array<String>) {
    val server = DriverApiServer(args.getOrNull(0)?.toInt() ?: 8080).start()
    println("Driver API stand-in: ${server.baseUrl}")
}

// ── JSON and multipart helpers ──

/** Deep copy of parsed JSON into mutable maps and lists; whole numbers become Long (ids print as 5001, not 5001.0). */
private fun mutable(v: Any?): Any? = when (v) {
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, x) -> k.toString() to mutable(x) }
    is List<*> -> v.mapTo(ArrayList()) { mutable(it) }
    is Double -> if (v % 1.0 == 0.0 && kotlin.math.abs(v) < 1e15) v.toLong() else v
    else -> v
}

@Suppress("UNCHECKED_CAST")
private fun Any?.asObj() = this as? Obj
private fun Obj.str(key: String) = this[key] as? String
private fun Obj.num(key: String) = (this[key] as? Number)?.toDouble()
private fun Obj.long(key: String) = (this[key] as? Number)?.toLong()
private fun Obj.bool(key: String) = this[key] == true
@Suppress("UNCHECKED_CAST")
private fun Obj.objs(key: String) = getOrPut(key) { mutableListOf<Obj>() } as MutableList<Obj>
@Suppress("UNCHECKED_CAST")
private fun Obj.objsOrEmpty(key: String) = (this[key] as? List<Obj>).orEmpty()
private fun Obj.sub(key: String) = this[key].asObj() ?: linkedMapOf<String, Any?>().also { this[key] = it }

private class Fail(val status: Int, message: String, val errors: Map<String, List<String>>? = null) : Exception(message)
private class Raw(val type: String, val bytes: ByteArray)
private class Part(val filename: String?, val type: String?, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

/** Splits a multipart/form-data body (boundary from the Content-Type) into its parts by name. */
private fun parseMultipart(contentType: String, body: ByteArray): Map<String, Part> {
    val boundary = Regex("boundary=\"?([^\";]+)").find(contentType)?.groupValues?.get(1)
        ?: throw Fail(400, "Ожидается multipart/form-data")
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val parts = mutableMapOf<String, Part>()
    var pos = body.indexOf(delimiter, 0)
    while (pos >= 0) {
        val start = pos + delimiter.size
        if (body.size >= start + 2 && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break // closing "--"
        val next = body.indexOf(delimiter, start)
        if (next < 0) break
        val part = body.copyOfRange(start + 2, maxOf(start + 2, next - 2)) // without the CRLFs around the part
        val split = part.indexOf("\r\n\r\n".toByteArray(), 0)
        if (split >= 0) {
            val headers = String(part, 0, split, Charsets.UTF_8).split("\r\n")
            fun header(name: String) = headers.firstOrNull { it.startsWith("$name:", ignoreCase = true) }?.substringAfter(':')?.trim()
            val disposition = header("Content-Disposition").orEmpty()
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            if (name != null) parts[name] = Part(filename, header("Content-Type"), part.copyOfRange(split + 4, part.size))
        }
        pos = next
    }
    return parts
}

private fun ByteArray.indexOf(needle: ByteArray, from: Int): Int {
    outer@ for (i in from..size - needle.size) {
        for (j in needle.indices) if (this[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
