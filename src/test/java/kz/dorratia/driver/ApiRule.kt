package kz.dorratia.driver

import android.app.KeyguardManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kz.dorratia.driver.data.AuthInterceptor
import kz.dorratia.driver.data.DriverRepository
import kz.dorratia.driver.data.SessionEvents
import kz.dorratia.driver.data.TokenStore
import kz.dorratia.driver.di.NetworkModule
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.driverapi.DriverApiServer

/**
 * Starts the API stand-in on a free port of this machine and points the app at it; the stored
 * session of an earlier test is cleared. The phone starts on its lock screen, which MainActivity
 * shows over (Robolectric calls the dismiss callback, which the app leaves null, only when unlocked).
 */
class ApiRule : ExternalResource() {
    /**
     * Set in before(), so it must not be read before the rule has run.
     */
    lateinit var server: DriverApiServer
    val events = SessionEvents()

    override fun before() {
        // The URL property is set only after the start, because the port and base URL are chosen
        // when the server starts.
        server = DriverApiServer().start()
        System.setProperty(NetworkModule.API_URL_PROPERTY, server.baseUrl)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Without this, a token stored by an earlier test would log the app straight in.
        runBlocking { TokenStore(context).clear() }
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    }

    override fun after() {
        server.stop()
        // The property is process-wide. Clearing it keeps a later test from reaching this stopped
        // server.
        System.clearProperty(NetworkModule.API_URL_PROPERTY)
    }

    /** The repository joined as NetworkModule joins it for the app. */
    fun repository(): DriverRepository {
        // Each call builds new objects over the same stored token, so repositories made in one
        // test share a login.
        val tokenStore = TokenStore(ApplicationProvider.getApplicationContext())
        val moshi = NetworkModule.moshi()
        val client = NetworkModule.okHttp(AuthInterceptor(tokenStore, events))
        return DriverRepository(NetworkModule.api(NetworkModule.retrofit(client, moshi)), tokenStore, moshi)
    }

    /** Logs the driver in through the repository, so that the token is stored as after a login. */
    fun login(phone: String): DriverRepository = repository().also { repo ->
        runBlocking {
            repo.requestCode(phone).getOrThrow()
            repo.verify(phone, server.codeFor(phone)!!).getOrThrow()
        }
    }
}
