/*
 * Registers the app's three notification channels when the process starts, after Hilt's setup in
 * super.onCreate. The constants in the companion object are the channel IDs used here; posting to
 * one of these channels needs the same string.
 */
package kz.dorratia.driver

import android.app.NotificationChannel
import android.app.NotificationManager

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class DorraTiaApp : Hilt_DorraTiaApp() {
    override fun onCreate() {
        super.onCreate()
        // Runs on every start; creating a channel whose ID already exists only updates its name
        // and description, so repeating it is harmless.
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        val nm = getSystemService(NotificationManager::class.java)!!

        // High importance lets an offer show as a heads-up alert; the low-importance channel below
        // stays silent for the background location notice.
        NotificationChannel(
            CHANNEL_OFFERS, "Новые заказы", NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = "Предложения заказов от диспетчерской"
            enableVibration(true)
        }.also(nm::createNotificationChannel)

        // Тихий канал для фоновой отправки геопозиции.
        NotificationChannel(
            CHANNEL_SERVICE, "На линии", NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = "Отправка геопозиции, пока вы на линии"
        }.also(nm::createNotificationChannel)

        // Полезные и промо-уведомления.
        NotificationChannel(
            CHANNEL_PROMO, "Новости и акции", NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Полезные и промо-уведомления от сервиса"
        }.also(nm::createNotificationChannel)
    }

    companion object {
        const val CHANNEL_OFFERS = "offers"
        const val CHANNEL_SERVICE = "line_status"
        const val CHANNEL_PROMO = "promo"
        const val OFFER_NOTIF_ID = 7001
    }
}
