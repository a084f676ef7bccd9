/*
 * Robolectric checks of what the app sets up before any screen: the notification channels the
 * Application creates, and whether MainActivity shows over the lock screen. ApiRule runs before
 * each test, so the server runs and the keyguard is already locked.
 */
package kz.dorratia.driver

import android.app.KeyguardManager
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val api = ApiRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun applicationCreatesItsThreeChannels() {
        assertTrue(app is DorraTiaApp)
        val nm = app.getSystemService(NotificationManager::class.java)!!
        // Channel id to importance, so the equality below fails on a missing or extra channel as
        // well as on a wrong level.
        val importance = nm.notificationChannels.associate { it.id to it.importance }
        assertEquals(
            mapOf(
                DorraTiaApp.CHANNEL_OFFERS to NotificationManager.IMPORTANCE_HIGH,
                DorraTiaApp.CHANNEL_SERVICE to NotificationManager.IMPORTANCE_LOW,
                DorraTiaApp.CHANNEL_PROMO to NotificationManager.IMPORTANCE_DEFAULT,
            ),
            importance,
        )
    }

    /** The app shows over a swipe lock screen; a PIN, pattern or password has to be entered first. */
    @Test
    fun mainActivityShowsOverOnlyANonSecureLockScreen() {
        val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))
        for (secure in listOf(false, true)) {
            keyguard.setIsKeyguardSecure(secure)
            // showWhenLocked must equal !secure: true over a swipe lock, false over a secure one.
            // Each launch is closed by use before the next loop pass.
            launchApp().use { it.onActivity { activity -> assertEquals(!secure, shadowOf(activity).showWhenLocked) } }
        }
    }
}
