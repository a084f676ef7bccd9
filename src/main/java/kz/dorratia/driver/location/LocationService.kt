package kz.dorratia.driver.location

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kz.dorratia.driver.DorraTiaApp
import kz.dorratia.driver.R
import kz.dorratia.driver.data.DriverRepository

/**
 * Foreground service that streams the driver's position to the server while they are on line.
 * Started and stopped by HomeViewModel through [start] and [stop].
 */
@AndroidEntryPoint
class LocationService : Hilt_LocationService() {

    @Inject lateinit var repo: DriverRepository
    @Inject lateinit var fused: FusedLocationProviderClient

    /**
     * SupervisorJob keeps one failed send from cancelling the scope for later updates. The scope
     * is cancelled in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A single instance, so removeLocationUpdates in onDestroy removes the very callback that was
     * registered.
     */
    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // Каждую полученную точку отправляем на сервер; ошибка отправки не останавливает стрим.
            // One coroutine per update sends its points in order.
            scope.launch {
                for (location in result.locations) repo.sendLocation(location.latitude, location.longitude)
            }
        }
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // On API 34+ a location-type foreground service also needs the location permission,
            // so startForeground sits inside the same guard as the update request.
            ServiceCompat.startForeground(
                this,
                NOTIF_ID,
                buildNotification(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // A foreground service type can be passed from API 29 (Q). Below that, 0 is
                    // passed.
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                } else {
                    0
                },
            )
            // Requesting again with the same callback replaces the earlier request, so a second
            // start does not double the updates.
            val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000)
                .setMinUpdateIntervalMillis(5_000)
                .build()
            // Asks for a fix every 10 s, accepting one as often as every 5 s. Callbacks arrive on
            // the main looper; sending moves to the IO scope.
            fused.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // Нет разрешения на геолокацию — стримить нечего, останавливаемся.
            stopSelf()
            return START_NOT_STICKY
        }
        // Not restarted by the system on its own: a new process has no session loaded to send with.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Updates are removed first, so no callback launches into the scope after it is cancelled.
        fused.removeLocationUpdates(callback)
        scope.cancel()
        super.onDestroy()
    }

    private fun buildNotification() =
        NotificationCompat.Builder(this, DorraTiaApp.CHANNEL_SERVICE)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Вы на линии")
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

    companion object {
        // A fixed id, so repeated starts update the same ongoing notification.
        private const val NOTIF_ID = 7002

        fun start(context: Context) {
            // A service started this way must call startForeground within a few seconds.
            // onStartCommand does that first.
            ContextCompat.startForegroundService(context, Intent(context, LocationService::class.java))
        }

        fun stop(context: Context) {
            // stopService ends the service however many times it was started. onDestroy then
            // removes the updates.
            context.stopService(Intent(context, LocationService::class.java))
        }
    }
}
