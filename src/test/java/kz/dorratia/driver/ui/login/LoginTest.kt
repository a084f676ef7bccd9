/*
 * Walks the launched app's login screen against the API served by ApiRule: a malformed phone, a
 * wrong code and a non-driver account are refused, and then a driver reaches home. The second test
 * starts from a stored session, ends it on the server with a raw HTTP logout, and checks that the
 * app's next request sends the driver back to login and clears the token.
 */
package kz.dorratia.driver.ui.login

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kz.dorratia.driver.ApiRule
import kz.dorratia.driver.click
import kz.dorratia.driver.data.TokenStore
import kz.dorratia.driver.enter
import kz.dorratia.driver.launchApp
import kz.dorratia.driver.scrollTo
import kz.dorratia.driver.waitForText
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Outer rule, so the server is up before any screen starts and outlasts it.
     */
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val driver = "+77010000001"
    private val name = "Айдар Нурланов"
    /**
     * Reads the first value of a new TokenStore's flow; null means no session is kept.
     */
    private fun storedToken() = runBlocking { TokenStore(ApplicationProvider.getApplicationContext()).tokenFlow.first() }

    private fun requestCode(phone: String) {
        compose.enter("Телефон", phone)
        compose.click("Получить код")
        compose.waitForText("Код из SMS")
    }

    private fun verify(code: String) {
        compose.enter("Код из SMS", code)
        compose.click("Войти")
    }

    @Test
    fun loginRefusesBadPhoneWrongCodeAndNonDriverThenReachesHome() = launchApp().use {
        compose.waitForText("Телефон")
        // Too few digits, so the app refuses the request with a message.
        compose.enter("Телефон", "701 000")
        compose.click("Получить код")
        compose.waitForText("Введите корректный номер телефона")

        // A registered number that is not a driver's: the code is sent and accepted, and only then
        // is entry refused.
        val dispatcher = "+77010000009"
        requestCode(dispatcher)
        val code = api.server.codeFor(dispatcher)!!
        // Picks a code certain to differ from the real one, whichever of 0000 and 1111 that is.
        verify(if (code == "0000") "1111" else "0000")
        compose.waitForText("Неверный код")
        verify(code)
        compose.waitForText("Это приложение — для водителей.")

        compose.click("Изменить номер")
        // Written the local way with a leading 8; the code looked up below is the one for driver,
        // so the app must send this number as +77010000001.
        requestCode("8 701 000 00 01")
        val field = compose.onNodeWithText("Код из SMS").fetchSemanticsNode()
        // The code field starts empty after the number is changed, not holding the code typed
        // earlier.
        assertEquals("", field.config[SemanticsProperties.EditableText].text)
        verify(api.server.codeFor(driver)!!)
        compose.waitForText(name)
    }

    @Test
    fun storedTokenStartsHomeAndA401ReturnsToLogin() {
        api.login(driver)
        val token = storedToken()!!
        launchApp().use {
            compose.waitForText(name)
            assertTrue(compose.onAllNodesWithText("Телефон").fetchSemanticsNodes().isEmpty())
            // Ends the session on the server behind the app's back; the app still holds the same
            // token.
            val logout = Request.Builder().url(api.server.baseUrl + "api/auth/logout")
                .header("Authorization", "Bearer $token").post(ByteArray(0).toRequestBody()).build()
            OkHttpClient().newCall(logout).execute().use { assertEquals(200, it.code) }
            compose.scrollTo("Выйти на линию")
            // This action makes the app call the server with the ended session, and the 401
            // returns it to the login screen.
            compose.click("Выйти на линию")
            compose.waitForText("Телефон")
            assertNull(storedToken())
        }
    }
}
