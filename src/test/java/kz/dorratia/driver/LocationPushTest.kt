package kz.dorratia.driver

import android.app.Application
import android.app.NotificationManager
import android.location.Location
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.RemoteMessage
import java.lang.reflect.Proxy
import kz.dorratia.driver.fcm.DorraTiaMessagingService
import kz.dorratia.driver.location.LocationService
import kz.dorratia.driver.util.OfferAlarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

private const val PHONE = "+77010000006"   // has no order under way, so the pill shows on line / off line

/**
 * The device's fused location client as the service sees it: it keeps the callback the service
 * registers until the service removes it, and [deliver] hands that callback a position.
 */
private class Device {
    var callback: LocationCallback? = null
    /**
     * Only the two calls the service is expected to make are handled. Any other call throws, so a
     * new call shows up as a failure.
     */
    val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, m, args ->
        when (m.name) {
            "requestLocationUpdates" -> callback = args.firstNotNullOf { it as? LocationCallback }
            "removeLocationUpdates" -> if (args[0] === callback) callback = null
            else -> throw UnsupportedOperationException(m.name)
        }
        // Every call reports an already completed Task.
        Tasks.forResult<Void>(null)
    } as FusedLocationProviderClient

    /**
     * Fails with an NPE if the service has not registered its callback.
     */
    fun deliver(lat: Double, lng: Double) = callback!!.onLocationResult(
        LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = lng })),
    )
}

@RunWith(RobolectricTestRunner::class)
class LocationPushTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val vibrating get() = shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating

    /** The alarm is a process-wide object; an earlier test may have left it sounding. */
    @Before
    fun quiet() = OfferAlarm.stop()

    /** Home "Выйти на линию" starts LocationService, which streams the device's positions; "Уйти с линии" stops it. The pill follows. */
    @Test
    @Config(qualifiers = "h1200dp") // the line button is below the balance card
    fun onLineStreamsPositionsUntilOffLine() {
        api.login(PHONE)
        launchApp()
        compose.waitForText("Выйти на линию")
        compose.click("Выйти на линию")
        compose.waitForText("Уйти с линии")
        compose.onNodeWithText("На линии").assertExists()
        // Robolectric only records the start, so the test builds and drives the service itself.
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, started.component?.className)

        val device = Device()
        val service = Robolectric.buildService(LocationService::class.java, started).create()
        // Set between create and startCommand, so the service registers with the fake device.
        service.get().fused = device.client
        service.startCommand(0, 1)
        device.deliver(43.25, 76.95)
        device.deliver(43.26, 76.94)
        compose.waitUntil(10_000) { api.server.locations(PHONE).size == 2 }
        // Each position is sent in its own coroutine, so they may arrive in either order.
        assertEquals(setOf(43.25 to 76.95, 43.26 to 76.94), api.server.locations(PHONE).toSet())

        compose.click("Уйти с линии")
        compose.waitForText("Выйти на линию")
        compose.onNodeWithText("Офлайн").assertExists()
        // Going off line must stop the service, and destroying it must remove its callback.
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        assertNull("updates not removed", device.callback)
    }

    @Test
    fun newTokenReachesServerWhileLoggedIn() {
        api.login(PHONE)
        Robolectric.buildService(DorraTiaMessagingService::class.java).create().get().onNewToken("fcm-new")
        compose.waitUntil(10_000) { api.server.deviceTokens(PHONE) == listOf("fcm-new") }
    }

    /** A promo goes to its channel silently; an offer rings and opens MainActivity from the offers channel. */
    @Test
    fun offerRingsOnOffersChannelOtherMessagesGoToPromo() {
        val service = Robolectric.buildService(DorraTiaMessagingService::class.java).create().get()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A message without type "offer" goes to the promo channel.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Акция", "body" to "Скидка")))
        assertEquals(listOf(DorraTiaApp.CHANNEL_PROMO), nm.allNotifications.map { it.channelId })
        assertFalse(vibrating)

        service.onMessageReceived(RemoteMessage(mapOf("type" to "offer")))
        // An offer notification is posted under a fixed id.
        val offer = nm.getNotification(DorraTiaApp.OFFER_NOTIF_ID)
        assertEquals(DorraTiaApp.CHANNEL_OFFERS, offer.channelId)
        val open = shadowOf(offer.contentIntent)
        assertTrue(open.isActivity)
        assertEquals(MainActivity::class.java.name, open.savedIntent.component?.className)
        assertTrue(vibrating)
        // Stopping the alarm must also cancel the vibration.
        OfferAlarm.stop()
        assertFalse(vibrating)
    }

    @Test
    fun secondAlarmStartDoesNotStackSound() {
        val players = mutableListOf<MediaPlayer>()
        // The create listener records every MediaPlayer the ringtone makes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) } // every sound can play
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // A Ringtone stays silent while its stream's volume is 0, as it is at first here.
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
        // Counts only players that are actually playing, so one left over after stop counts.
        val sounding = { players.count { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } }
        OfferAlarm.start(app)
        assertEquals(1, sounding())
        OfferAlarm.start(app)
        // Still one: the second start must not add a player.
        assertEquals(1, sounding())
        OfferAlarm.stop()
        assertEquals(0, sounding())
    }
}
