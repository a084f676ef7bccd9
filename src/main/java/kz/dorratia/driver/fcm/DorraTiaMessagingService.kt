package kz.dorratia.driver.fcm

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kz.dorratia.driver.DorraTiaApp
import kz.dorratia.driver.MainActivity
import kz.dorratia.driver.R
import kz.dorratia.driver.data.DriverRepository
import kz.dorratia.driver.data.TokenStore
import kz.dorratia.driver.util.OfferAlarm

/**
 * Receives push messages: offers become a high-importance notification that opens MainActivity
 * over the lock screen and starts the alarm; everything else goes to the promo channel.
 */
@AndroidEntryPoint
class DorraTiaMessagingService : Hilt_DorraTiaMessagingService() {

    @Inject lateinit var repo: DriverRepository
    @Inject lateinit var tokenStore: TokenStore

    /**
     * SupervisorJob keeps one failed registration from cancelling the scope for later ones. The
     * scope is cancelled in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A token that arrives while nobody is logged in is not sent; HomeViewModel registers the
     * current token after the next login.
     */
    override fun onNewToken(token: String) {
        scope.launch {
            // load() runs before currentToken(), so the check sees the saved session rather than
            // an unloaded store.
            tokenStore.load()
            if (tokenStore.currentToken() != null) repo.registerDevice(token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The notification payload wins, and the data payload fills in when it is absent. Both may
        // be null; the show methods then fall back.
        val title = message.notification?.title ?: message.data["title"]
        val body = message.notification?.body ?: message.data["body"]
        // Only type "offer" starts the alarm. A missing or other type goes to the promo channel.
        if (message.data["type"] == "offer") {
            showOffer(title, body)
            OfferAlarm.start(this)
        } else {
            showPromo(title, body)
        }
    }

    override fun onDestroy() {
        // Cancels any registration still in flight when the service is destroyed.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Lint's permission check is suppressed here; notify is called whether or not notification
     * permission has been granted.
     */
    @SuppressLint("MissingPermission")
    private fun showOffer(title: String?, body: String?) {
        val pi = openAppIntent(REQ_OFFER)
        val notification = NotificationCompat.Builder(this, DorraTiaApp.CHANNEL_OFFERS)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title ?: "Новый заказ")
            .setContentText(body ?: "Откройте приложение, чтобы принять заказ")
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentIntent(pi)
            // Full-screen intent shows MainActivity over the lock screen when the screen is off.
            .setFullScreenIntent(pi, true)
            .setAutoCancel(true)
            .build()
        // The fixed id makes a newer offer replace the previous offer notification instead of
        // stacking.
        NotificationManagerCompat.from(this).notify(DorraTiaApp.OFFER_NOTIF_ID, notification)
    }

    @SuppressLint("MissingPermission")
    private fun showPromo(title: String?, body: String?) {
        // The body may be null; content text and big text are then empty.
        val notification = NotificationCompat.Builder(this, DorraTiaApp.CHANNEL_PROMO)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title ?: getString(R.string.app_name))
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(openAppIntent(REQ_PROMO))
            .setAutoCancel(true)
            .build()
        // Each promo gets its own id so a new one does not replace the previous.
        NotificationManagerCompat.from(this).notify(System.currentTimeMillis().toInt(), notification)
    }

    private fun openAppIntent(requestCode: Int): PendingIntent {
        val intent = Intent(this, MainActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
        )
        // FLAG_IMMUTABLE is required when targeting API 31 and above. FLAG_UPDATE_CURRENT
        // refreshes an existing intent with the same request code.
        return PendingIntent.getActivity(
            this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * Distinct request codes keep the offer and promo PendingIntents apart, since their intents
     * are otherwise equal.
     */
    private companion object {
        const val REQ_OFFER = 1
        const val REQ_PROMO = 2
    }
}
