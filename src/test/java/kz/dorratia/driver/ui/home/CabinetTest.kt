package kz.dorratia.driver.ui.home

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kz.dorratia.driver.ApiRule
import kz.dorratia.driver.MainActivity
import kz.dorratia.driver.click
import kz.dorratia.driver.data.DriverRepository
import kz.dorratia.driver.enter
import kz.dorratia.driver.launchApp
import kz.dorratia.driver.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

private const val ACTIVE = "+77010000001"   // orders 5001..5004 on the way, balance 16000
private const val FLEET = "+77010000004"
private const val SELLER = "+77010000006"   // no orders, products 2 of 3

/**
 * The home screen's cabinet (jobs 4 to 9) as AppNav shows it to a logged-in driver, against the
 * stand-in. The screen is tall, so the LazyColumn composes every card without scrolling. NATIVE
 * graphics give real JPEGs for the compressor; on Java 17 its file descriptors need surefire's
 * argLine to carry --add-opens java.base/java.io=ALL-UNNAMED.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h4000dp")
class CabinetTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every use reads the context current for the test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    private fun waitGone(text: String) = compose.waitUntil(10_000) { count(text) == 0 }

    /** Lets delay() on the main thread (the view model's polls and ticks) run [seconds] ahead. */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Logging in before launch makes the app open on the home screen. use closes the activity even
     * when block fails.
     */
    private fun <T> home(phone: String, block: (ActivityScenario<MainActivity>, DriverRepository) -> T): T {
        val repo = api.login(phone)
        return launchApp().use { block(it, repo) }
    }

    private fun status(repo: DriverRepository, id: Long) =
        runBlocking { repo.orders().getOrThrow() }.first { it.id == id }.status

    /** Every intent the activity started since the last call, as (action, data). */
    private fun started(scenario: ActivityScenario<MainActivity>): Set<Pair<String?, String?>> {
        var seen = emptySet<Pair<String?, String?>>()
        // Drains the recorded queue, so the next call returns only newer intents.
        scenario.onActivity { a -> seen = generateSequence { shadowOf(a).nextStartedActivity }.map { it.action to it.dataString }.toSet() }
        return seen
    }

    // Job 4
    @Test
    fun activeDriverGetsTheCabinetOtherStatusesTheirBanners() {
        listOf(
            ACTIVE to listOf("Выйти на линию", "Баланс"),
            "+77010000002" to listOf("На модерации"),
            "+77010000003" to listOf("Заявка отклонена", "Фото техпаспорта нечитаемо, загрузите заново"),
            // The seed's dispatcher has no driver profile (no status): the "not found" banner.
            "+77010000009" to listOf("Профиль не найден"),
        ).forEach { (phone, texts) ->
            home(phone) { _, _ ->
                texts.forEach { compose.waitForText(it) }
                // Only the active driver gets the line button.
                if (phone != ACTIVE) assertEquals(0, count("Выйти на линию"))
            }
        }
    }

    // Job 5: the list and a step without a photo
    @Test
    fun ordersShowAndAStepWithoutPhotoAdvances() = home(ACTIVE) { _, repo ->
        compose.waitForText("Заказ №5001")
        // Each card appears exactly once; duplicates would fail.
        listOf("Заказ №5002", "Заказ №5003", "Заказ №5004", "Заказ №5011").forEach { assertEquals(1, count(it)) }
        // Only 5002 shows this step before the click.
        assertEquals(1, count("Прибыл на место"))   // 5002's next step
        compose.click("Еду к клиенту")
        // After the step, 5001 also shows "Прибыл на место", so the count becomes 2.
        compose.waitUntil(10_000) { count("Прибыл на место") == 2 }   // 5001 shows the next one
        assertEquals("driver_en_route", status(repo, 5001))
    }

    // Job 5: a step with a photo phase takes the photo, uploads it compressed, then advances
    @Test
    fun photoStepTakesUploadsThenAdvances() = home(ACTIVE) { scenario, repo ->
        compose.waitForText("Заказ №5003")
        // A photo step opens the camera first instead of changing the status.
        compose.click("Сфотографировать авто перед погрузкой")
        compose.waitForIdle()
        // Other activities may have been started, so the first image capture intent is picked.
        var camera: Intent? = null
        scenario.onActivity { a ->
            camera = generateSequence { shadowOf(a).nextStartedActivityForResult }.map { it.intent }
                .first { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        }
        @Suppress("DEPRECATION")
        val uri = camera!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera app's part: a 3200 x 1600 picture written to the uri it was given.
        val picture = Bitmap.createBitmap(3200, 1600, Bitmap.Config.ARGB_8888)
        // Done by the test in place of the camera app: a JPEG written to the uri the app passed.
        app.contentResolver.openOutputStream(uri)!!.use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Returning RESULT_OK starts the compression and upload.
        scenario.onActivity { shadowOf(it).receiveResult(camera!!, Activity.RESULT_OK, null) }

        compose.waitForText("Фото загружено")
        // The app stores the capture under cacheDir/photos, named after the uri's last segment.
        val file = File(app.cacheDir, "photos/${uri.lastPathSegment}")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // 3200 x 1600 decodes with sample 2 to 1600 x 800.
        assertEquals(1600 to 800, bounds.outWidth to bounds.outHeight)   // compressed before upload
        assertEquals("driver_arrived", status(repo, 5003))
        compose.click("Начать погрузку")   // the stand-in refuses this step without the photo
        compose.waitForText("Статус обновлён")
        assertEquals("loading", status(repo, 5003))
    }

    // Job 5: call the client, open the route
    @Test
    fun orderCallsTheClientAndOpensTheRoute() = home(ACTIVE) { scenario, _ ->
        compose.waitForText("Заказ №5004")
        // Discards intents started before the taps.
        started(scenario)
        // 5004 (in_transit) is the list's first card; OrderFlow leads it to the drop point.
        compose.onAllNodesWithText("Позвонить").onFirst().performClick()
        compose.onAllNodesWithText("Маршрут").onFirst().performClick()
        assertEquals(
            setOf(
                Intent.ACTION_DIAL to "tel:+77074445566",
                Intent.ACTION_VIEW to "https://yandex.ru/maps/?pt=76.6203,43.2009&z=17&l=map",
            ),
            started(scenario),
        )
    }

    // Job 5: the empty-orders card, and pull to refresh loads an order given meanwhile
    @Test
    fun emptyOrdersCardThenPullToRefreshReloads() = home(SELLER) { _, repo ->
        compose.waitForText("Заказов пока нет")
        // An order handed over behind the screen's back; only a refresh can show it.
        runBlocking {
            repo.toggleOnline(true).getOrThrow()
            repo.acceptOffer(repo.currentOffer().getOrThrow().offer!!.id).getOrThrow()
        }
        // A swipe down on the vertical list is the pull to refresh.
        compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performTouchInput { swipeDown() }
        compose.waitForText("Заказ №6001")
        assertEquals(0, count("Заказов пока нет"))
    }

    // Job 6
    @Test
    fun offerShowsWithCountdownAndIsAcceptedOrDeclined() = home(SELLER) { _, _ ->
        compose.waitForText("Выйти на линию")
        compose.click("Выйти на линию")
        compose.waitForText("На линии")
        // Advances the main looper's delay so the offer poll runs.
        idleFor(4)   // the offer poll
        compose.waitForText("Новый заказ")
        // Either value is accepted, depending on whether one tick has already passed.
        assertEquals(1, count("0:30") + count("0:29"))
        assertEquals(1, count("Откуда: Алматы, ул. Достык, 105"))
        compose.click("Принять")
        compose.waitForText("Заказ №6001")   // now one of the driver's orders
        assertEquals(0, count("Новый заказ"))

        idleFor(4)
        compose.waitForText("Откуда: Алматы, ТРЦ Mega, парковка")
        compose.click("Отклонить")
        waitGone("Новый заказ")
    }

    // Job 8. At a phone's width Robolectric never gets the top-up dialog (its OutlinedTextField) idle:
    // layout is requested again and again; at 800 dp it settles.
    @Test
    @Config(qualifiers = "w800dp-h4000dp")
    fun balanceAndTopupRequestButNoBalanceForFleet() {
        home(ACTIVE) { _, _ ->
            compose.waitForText("16000 ₸")
            assertEquals(1, count("Минимум: 1000 ₸"))
            assertEquals(1, count("Пополнение через Kaspi"))
            compose.click("Пополнить")
            compose.enter("Сумма, ₸", "5000")
            compose.click("Отправить")
            compose.waitForText("Ожидает пополнения: 5000 ₸")
        }
        home(FLEET) { _, repo ->
            compose.waitForText("Заказ №5021")
            // A matching call, used only as a point by which the screen's own balance request has
            // had time to answer.
            runBlocking { repo.balance().getOrThrow() }   // the screen's own balance call has had its time
            compose.waitForIdle()
            // A fleet driver gets no balance card.
            assertEquals(0, count("Баланс"))
        }
    }

    // Job 9
    @Test
    fun productsListAddAndDelete() = home(SELLER) { _, _ ->
        compose.waitForText("2 из 3")
        assertEquals(1, count("Трос буксировочный 5 т"))
        compose.enter("Название", "Домкрат")
        compose.enter("Цена, ₸", "8000")
        compose.click("Добавить товар")
        // The third product reaches the limit, so the limit notice appears.
        compose.waitForText("3 из 3")
        assertEquals(1, count("Домкрат"))
        assertEquals(1, count("Достигнут лимит товаров"))
        // Deletes the first product in the list, the tow rope.
        compose.onAllNodesWithContentDescription("Удалить").onFirst().performClick()
        compose.waitForText("2 из 3")
        assertEquals(0, count("Трос буксировочный 5 т"))
    }

    // Rule: the offer's countdown ticks down, and the offer clears when it expires or vanishes.
    @Test
    fun offerCountsDownAndClearsWhenItExpiresOrVanishes() {
        val repo = api.login(SELLER)
        runBlocking { repo.toggleOnline(true).getOrThrow() }
        // Built directly, so its state can be read without a screen.
        val vm = HomeViewModel(repo, app)
        // Idles the main looper and sleeps, so answers from OkHttp threads can land. Fails after
        // 10 s, showing the state.
        fun await(cond: (HomeUiState) -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!cond(vm.state.value)) {
                check(System.currentTimeMillis() < end) { "state: ${vm.state.value}" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        vm.pollOffer()
        await { it.offer != null }
        val left = vm.state.value.offerSecondsLeft
        // Request time may already have used a second or two of the offer's 30.
        assertTrue(left in 28..30)
        idleFor(5)
        assertEquals(left - 5, vm.state.value.offerSecondsLeft)
        // Example: with left 30, 5 s gives 25, then 24 s more gives 1.
        idleFor(left - 6L)
        assertEquals(1, vm.state.value.offerSecondsLeft)
        // One more second expires the offer and clears it.
        idleFor(1)
        assertEquals(null, vm.state.value.offer)

        vm.pollOffer()   // the stand-in's clock has not run out: the same offer comes back
        await { it.offer != null }
        runBlocking { repo.toggleOnline(false).getOrThrow() }   // off line, the stand-in drops it
        vm.pollOffer()
        await { it.offer == null }
        // With no offer, the countdown reads 0.
        assertEquals(0, vm.state.value.offerSecondsLeft)
    }
}
