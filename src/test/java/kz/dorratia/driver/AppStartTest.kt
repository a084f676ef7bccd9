package kz.dorratia.driver

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationCreatesItsThreeChannels() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is DorraTiaApp)
        val nm = app.getSystemService(NotificationManager::class.java)!!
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
}
