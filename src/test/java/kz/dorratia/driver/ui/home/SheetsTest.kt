/*
 * Drives MainActivity's home screen under Robolectric for drivers logged in by phone, and checks
 * what each sheet does on the API served by ApiRule, not only what appears on screen. Each test
 * starts through home(), which logs in, sets repo to a repository on the same session and launches
 * the app. Later checks poll the server through repo with server(), idling the main looper between
 * polls so view-model coroutines resume. Opened links are read as ACTION_VIEW intents drained from
 * the application's shadow, and gallery picks are answered through the activity's shadow. The last
 * test builds HomeViewModel with no screen and counts request paths to time its polling loops.
 */
package kz.dorratia.driver.ui.home

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kz.dorratia.driver.ApiRule
import kz.dorratia.driver.MainActivity
import kz.dorratia.driver.data.AuthInterceptor
import kz.dorratia.driver.data.DriverRepository
import kz.dorratia.driver.data.TokenStore
import kz.dorratia.driver.di.NetworkModule
import kz.dorratia.driver.launchApp
import kz.dorratia.driver.location.LocationService
import kz.dorratia.driver.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 10 to 17: the home screen's sheets, bottom bar and drawer, for a logged-in driver, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    /**
     * Order 0 makes this the outer rule: JUnit sets it up before the compose rule and tears it
     * down after it, so it outlasts every screen a test opens.
     */
    @get:Rule(order = 0)
    val api = ApiRule()

    /**
     * An empty rule starts no activity of its own; screens come from launchApp, inside home() or
     * the test.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set by home(); server() and the logout test read it, so they only work inside a home()
     * block.
     */
    private lateinit var repo: DriverRepository

    /** Logs [phone] in (repo shares that session), starts the app, waits for home with the driver's name. */
    private fun home(phone: String = DRIVER, block: (ActivityScenario<MainActivity>) -> Unit) {
        repo = api.login(phone)
        // home() waits for the driver's name as the sign that the home screen has loaded; the !!
        // fails the test at once if the profile has no name.
        val name = runBlocking { repo.me() }.getOrThrow().name!!
        // use closes the scenario when block returns or throws, so a test that calls home() twice
        // gets a new activity for the second phone.
        launchApp().use { compose.waitForText(name); block(it) }
    }

    // The closed drawer lies left of the screen, so its items are left out.
    private val onScreen = SemanticsMatcher("on screen") { it.positionInRoot.x >= 0f }
    /**
     * Returns every match, not just one, so tap() can pick by index and callers can check for
     * none.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).filter(onScreen)
    /**
     * performScrollTo fails on a node with no scrollable ancestor; runCatching drops that failure,
     * so one helper serves nodes both inside and outside scrolling sheets.
     */
    private fun SemanticsNodeInteraction.scrolled() = apply { runCatching { performScrollTo() } }

    /** Clicks the [index]th enabled node on screen showing [text], once there is one. */
    private fun tap(text: String, index: Int = 0) {
        // Waits for more than index matches: tap(text, 1) needs two enabled nodes on screen before
        // it clicks the second.
        compose.waitUntil(10_000) { shown(text).filter(isEnabled()).fetchSemanticsNodes().size > index }
        // Queried again because the nodes fetched inside waitUntil are only a snapshot.
        shown(text).filter(isEnabled())[index].scrolled().performClick()
    }

    private fun type(label: String, text: String) {
        compose.waitForText(label)
        // performTextReplacement replaces the field's whole text, so nothing already in the field
        // mixes with the new value.
        compose.onNodeWithText(label).scrolled().performTextReplacement(text)
    }

    /** The top bar's menu button: the topmost button on screen (it has no text). */
    private fun openDrawer() {
        val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // onScreen leaves out the closed drawer's buttons, so the smallest y is in the top bar;
        // minBy throws if there is no button on screen.
        val menu = compose.onAllNodes(button and onScreen).fetchSemanticsNodes().minBy { it.positionInRoot.y }
        // Matched by semantics id, because the button has no text to find it by.
        compose.onNode(SemanticsMatcher("menu") { it.id == menu.id }).performClick()
    }

    /** Taps [button] and answers the gallery picker it starts with a small JPEG file. */
    private fun pick(scenario: ActivityScenario<MainActivity>, button: String) {
        tap(button)
        // Lets the click's recomposition and the picker launch run before the started activities
        // are read below.
        compose.waitForIdle()
        val jpeg = File(app.cacheDir, "picked.jpg")
        // Writes an actual 8 by 8 JPEG, so the app gets readable image bytes to upload.
        jpeg.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        scenario.onActivity { activity ->
            val shadow = shadowOf(activity)
            // Each read takes the next recorded request off the queue, so requests started before
            // the picker are dropped; the sequence ends at null, and first throws if no
            // ACTION_GET_CONTENT was started.
            val request = generateSequence { shadow.nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
            // Delivers RESULT_OK with the file's Uri to the request found above, which runs the
            // app's result callback.
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg)))
        }
    }

    /**
     * Takes every started activity off the application's queue and keeps only ACTION_VIEW links. A
     * second call sees only what was started after the first, and the drained non-VIEW intents are
     * lost.
     */
    private fun viewed() = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString!! }.toList()

    private fun waitViewed(link: (String) -> Boolean) {
        // seen keeps every link drained during the wait, because viewed() removes links from the
        // queue.
        val seen = mutableListOf<String>()
        // Idles first, so the coroutine that opens the link has run before the queue is read.
        compose.waitUntil(10_000) { idle(); seen += viewed(); seen.any(link) }
    }

    /** Waits until what the stand-in answers to [get] (in the test's session) meets [until]. */
    private fun <T> server(get: suspend DriverRepository.() -> Result<T>, until: (T) -> Boolean) =
        compose.waitUntil(10_000) { idle(); until(runBlocking { repo.get() }.getOrThrow()) }

    /** Runs what waits on the main thread, such as a view model's coroutine resumed after a request; waitUntil doesn't. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The sheet is reached through the drawer, and every change is checked on the server's list of
     * add-ons.
     */
    @Test
    fun addonsSheetEnablesAndDisables() = home {
        openDrawer()
        tap("Дополнительные услуги")
        compose.waitForText("Замена колеса")
        // Confirms that the drawer closed on its own when the sheet opened.
        compose.waitUntil { shown("Настройки").fetchSemanticsNodes().isEmpty() } // the drawer closed
        listOf("Прикурить авто", "Вскрытие замков", "Перевозка спецтехники", "Подключает диспетчер")
            .forEach { compose.onNodeWithText(it).assertExists() }
        tap("Подключить") // Замена колеса, the only self-enabled one available
        // Polls the server, not the screen, until service 2 shows up as enabled and active.
        server({ addonServices() }) { a -> a.enabled.any { it.serviceId == 2L && it.status == "active" } }
        tap("Отключить") // the first enabled: Прикурить авто
        // Passes only when service 1 has moved from enabled back to available, so the removal
        // reached the server.
        server({ addonServices() }) { a -> a.enabled.none { it.serviceId == 1L } && a.available.any { it.serviceId == 1L } }
    }

    @Test
    fun analyticsSheetShowsThePeriodsFigures() = home {
        tap("Аналитика") // bottom nav
        compose.waitForText("37000 ₸") // 30 days: orders #5011 and #5012
        listOf("3700 ₸", "Манипулятор (1)", "19800 ₸", "Эвакуатор (1)", "13500 ₸").forEach { compose.onNodeWithText(it).assertExists() }
        // Choosing another period makes the sheet ask again; the larger total can only show once
        // that answer arrives.
        tap("90 дн.")
        compose.waitForText("45000 ₸") // and #5013
        compose.onNodeWithText("Техпомощь (1)").assertExists()
    }

    @Test
    fun settingsSheetOpensTheTelegramLinkOrSaysItIsLinked() {
        home {
            openDrawer()
            tap("Настройки")
            tap("Подключить Telegram")
            // Only the prefix is matched, because the start code after it is random.
            waitViewed { it.startsWith("https://t.me/DorraTiaDriverBot?start=") }
        }
        // The first scenario is already closed; this one logs in as a driver whose Telegram is
        // already linked.
        home(PREMIUM) {
            openDrawer()
            tap("Настройки")
            compose.waitForText("Telegram подключён: уведомления о заказах приходят в бот.")
            tap("Подключить Telegram")
            compose.waitForText("Telegram уже подключён")
            // An empty list means no ACTION_VIEW intent is waiting, so this tap opened no link.
            assertEquals(emptyList<String>(), viewed())
        }
    }

    @Test
    fun equipmentSheetSavesAndUploadsPhotos() = home { scenario ->
        openDrawer()
        tap("Оборудование и профиль")
        // Tapping a chip toggles it; the server check below expects it among tow's selected items,
        // together with winch and wheel_lift.
        tap("Сдвижная платформа")
        // Typed with a decimal comma; the check below expects the number 12.5 on the server.
        type("Вылет стрелы, м", "12,5")
        type("Госномер эвакуатора", "777XYZ02")
        // onNode needs exactly one match, so this relies on the sheet having a single switch,
        // which the check below reads as mountain_zone true.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).scrolled().performClick()
        tap("Сохранить")
        // All four saved fields are checked in one condition, so the wait ends only when every one
        // of them has reached the server.
        server({ getEquipment() }) { e ->
            e.services.first { it.slug == "tow" }.selected.toSet() == setOf("winch", "wheel_lift", "slide_platform") &&
                e.services.first { it.slug == "crane" }.specs.first { it.code == "boom_reach" }.value == 12.5 &&
                e.profile?.truckNumber == "777XYZ02" && e.profile?.mountainZone == true
        }
        pick(scenario, "Фото профиля")
        // Waits for the profile photo's URL before the truck photo is picked, so the two uploads
        // do not overlap.
        server({ getEquipment() }) { it.profile?.photoUrl != null }
        pick(scenario, "Фото эвакуатора")
        server({ getEquipment() }) { it.profile?.truckPhotoUrl != null }
    }

    @Test
    fun miniSiteIsSavedWorksAddedAndDeletedAvatarUploadedLinkOpened() = home(PREMIUM) { scenario ->
        openDrawer()
        tap("Мини-сайт")
        type("О себе", "Эвакуатор по Алматы 24/7")
        tap("Сохранить")
        // Also requires the slug and a single block, so saving the text must leave the rest of the
        // site as it was.
        server({ getSite() }) { it.about == "Эвакуатор по Алматы 24/7" && it.slug == "ruslan-evakuator" && it.blocks.size == 1 }
        pick(scenario, "Добавить фото работы")
        // Three works means the picked photo was added to the two already there; after the delete,
        // two remain.
        server({ getSite() }) { it.works.size == 3 }
        tap("Удалить") // the first work, w1
        server({ getSite() }) { s -> s.works.size == 2 && s.works.none { it.id == "w1" } }
        pick(scenario, "Загрузить аватар")
        // Comparing with false also fails while avatar is null, so the wait ends only once an
        // avatar with a new name exists.
        server({ getSite() }) { it.avatar?.endsWith("avatar-1.png") == false }
        tap("Открыть")
        waitViewed { it == "https://driver-portal.example/ruslan-evakuator" }
    }

    @Test
    fun crownBadgeDialogOpensThePremiumPage() = home {
        tap("👑")
        compose.waitForText("Премиум-профиль")
        tap("Подключить")
        waitViewed { it == "https://driver-portal.example/premium-account/" }
    }

    @Test
    fun promoSlideOpensItsLinkAndFleetDriversSeeNone() {
        home {
            tap("Бонус 5 000 ₸")
            waitViewed { it == "https://driver-portal.example/promo/bonus" }
        }
        home(FLEET) {
            // Waiting for the order's pickup line first shows that the home screen has loaded, so
            // the absence check below cannot pass just because nothing has been drawn yet.
            compose.waitForText("Откуда: Алматы, ул. Навои, 310")
            compose.onNodeWithText("Бонус 5 000 ₸").assertDoesNotExist()
        }
    }

    @Test
    fun drawerLogsOut() = home {
        // Waits for the app to register its push token, so the empty list after logout shows that
        // the token was removed.
        compose.waitUntil(10_000) { api.server.deviceTokens(DRIVER).isNotEmpty() }
        openDrawer()
        // Read while the drawer is open; shown() would miss the items of a closed drawer.
        assertTrue(shown("Мини-сайт").fetchSemanticsNodes().isEmpty()) // plan "max" only
        tap("Выйти")
        compose.waitForText("Телефон")
        // Logging out stops the location service; nextStoppedService is the first service stopped
        // on the application's shadow.
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        assertEquals(emptyList<String>(), api.server.deviceTokens(DRIVER))
        // repo still holds the old token, so this failing call shows that the server dropped that
        // session.
        assertTrue(runBlocking { repo.me() }.isFailure) // the session is dead on the stand-in
        // A new TokenStore also finds no token, so the logout cleared it beyond the app's own
        // instance.
        assertNull(runBlocking { TokenStore(app).tokenFlow.first() })
    }

    @Test
    fun startAndRefreshDoNotStackThePollingLoops() {
        // Logs in first, so the token store loaded below has a session for the interceptor to
        // send.
        api.login(DRIVER)
        val paths = mutableListOf<String>()
        val store = TokenStore(app).apply { runBlocking { load() } }
        // The recording interceptor runs on OkHttp's threads, hence the lock on paths here and in
        // count().
        val client = NetworkModule.okHttp(AuthInterceptor(store, api.events)).newBuilder()
            .addInterceptor { chain -> synchronized(paths) { paths += chain.request().url.encodedPath }; chain.proceed(chain.request()) }
            .build()
        val moshi = NetworkModule.moshi()
        // Built directly with no screen, so only start() and refresh() cause requests.
        val vm = HomeViewModel(DriverRepository(NetworkModule.api(NetworkModule.retrofit(client, moshi)), store, moshi), app)
        val looper = shadowOf(Looper.getMainLooper())
        // Lets the requests in flight answer (on OkHttp's threads) and their results land on the main thread.
        fun settle(until: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!until() && System.currentTimeMillis() < end) { Thread.sleep(20); looper.idle() }
            // After the condition holds, ten more 20 ms rounds let late answers land, so the
            // counts stop moving before settle returns.
            repeat(10) { Thread.sleep(20); looper.idle() }
        }
        fun count(path: String) = synchronized(paths) { paths.count { it == path } }
        try {
            // Start and refresh are each called twice, mixed together: if any call added a loop
            // instead of replacing one, the counts below would grow.
            vm.start()
            vm.refresh()
            vm.refresh()
            vm.start()
            // Two loads of the profile and two refreshes, each loading the orders and asking for an offer.
            settle { count("/api/driver/orders") >= 4 && count("/api/driver/offer") >= 4 }
            looper.idleFor(Duration.ofSeconds(1)) // off the loops' beat
            synchronized(paths) { paths.clear() }
            // 24 seconds of looper time in three steps: one loop each gives 24 / 8 = 3 order loads
            // and 24 / 4 = 6 offer polls, and a second stacked loop would double both.
            repeat(3) { looper.idleFor(Duration.ofSeconds(8)); settle { true } }
            settle { count("/api/driver/orders") >= 3 && count("/api/driver/offer") >= 6 }
            assertEquals(3, count("/api/driver/orders")) // every 8 s
            assertEquals(6, count("/api/driver/offer")) // every 4 s
        } finally {
            // Cancelling the scope stops the loops, even when an assertion failed, so they do not
            // keep running after the test.
            vm.viewModelScope.cancel()
        }
    }

    /**
     * Phones of seeded accounts: DRIVER is the ordinary driver, FLEET sees no promos, and PREMIUM
     * has the mini-site plan and a linked Telegram.
     */
    private companion object {
        const val DRIVER = "+77010000001"
        const val FLEET = "+77010000004"
        const val PREMIUM = "+77010000005"
    }
}
