/*
 * Exercises DriverRepository against the local server ApiRule starts. Verify stores a token that
 * later calls send, and a status step with a photo phase is refused until that photo is uploaded.
 * Failures reach callers as Result errors whose message is the server's text or a fixed fallback.
 * The error helper turns each Result into that message, or null on success.
 */
package kz.dorratia.driver.data

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kz.dorratia.driver.ApiRule
import kz.dorratia.driver.di.NetworkModule
import kz.dorratia.driver.util.OrderFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DriverRepositoryTest {
    @get:Rule
    val api = ApiRule()

    /**
     * A seeded driver whose orders include one in driver_arrived, which the photo test picks.
     */
    private val active = "+77010000001"

    private fun <T> Result<T>.error() = exceptionOrNull()?.message

    @Test
    fun verifyStoresTheTokenThatLaterCallsCarry() = runBlocking {
        val repo = api.repository()
        // No token is stored yet, so the server refuses and its message becomes the error.
        assertEquals("Unauthenticated.", repo.me().error())
        repo.requestCode(active).getOrThrow()
        val token = repo.verify(active, api.server.codeFor(active)!!).getOrThrow().token
        assertEquals(token, TokenStore(ApplicationProvider.getApplicationContext()).tokenFlow.first())
        assertEquals("Айдар Нурланов", repo.me().getOrThrow().name)
    }

    @Test
    fun stepWithAPhotoPhaseWaitsForThatPhoto() = runBlocking {
        val repo = api.login(active)
        val order = repo.orders().getOrThrow().first { it.status == "driver_arrived" }
        val step = OrderFlow.next.getValue(order.status)
        // Before the upload the step fails with the server's message naming the photo phase.
        assertEquals("Сначала загрузите фото: перед погрузкой", repo.changeStatus(order.id, step.target).error())
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        repo.uploadPhoto(order.id, step.photo!!, photo).getOrThrow()
        assertEquals(step.target, repo.changeStatus(order.id, step.target).getOrThrow().status)
    }

    @Test
    fun errorsBecomeTheServersMessageOrAFallback() = runBlocking {
        val repo = api.repository()
        // 422 with field errors: the first field's message.
        assertEquals("Неверный код", repo.verify(active, "0000").error())
        // A body with only a message.
        assertEquals("Выйти на линию может только активный водитель",
            api.login("+77010000002").toggleOnline(true).error())
        // A 500 with an empty body, then no server at all.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        // Repositories built after this point call the server that answers 500 with no body;
        // ApiRule's after() clears the property.
        System.setProperty(NetworkModule.API_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
        val broken = api.repository()
        assertEquals("Ошибка 500", broken.orders().error())
        server.stop(0)
        // With that server stopped the connection itself fails, which maps to the no-connection
        // text rather than a status code.
        assertEquals("Нет связи. Проверьте интернет.", broken.orders().error())
    }
}
