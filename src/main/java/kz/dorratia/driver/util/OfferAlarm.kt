package kz.dorratia.driver.util

import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Будильник нового оффера: звук будильника по кругу и вибрация, пока не вызван [stop].
 * A second [start] while it sounds does nothing, so the sound never stacks.
 */
object OfferAlarm {
    /**
     * Waveform timings in ms, alternating off and on from an initial 0 ms wait: buzz 800, pause
     * 400, buzz 800, pause 1200. One cycle lasts 3200 ms.
     */
    private val PATTERN = longArrayOf(0, 800, 400, 800, 1200)
    private const val REPLAY_CHECK_MS = 1_000L

    /**
     * Read and written only inside the synchronized start and stop.
     */
    private var active = false
    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null
    private val handler = Handler(Looper.getMainLooper())

    /** Below API 28 a Ringtone cannot loop, so it is started again whenever it has finished. */
    private val replay = object : Runnable {
        override fun run() {
            val r = ringtone ?: return
            if (!r.isPlaying) r.play()
            handler.postDelayed(this, REPLAY_CHECK_MS)
        }
    }

    @Synchronized
    fun start(context: Context) {
        // Without this return, a second start would replace ringtone with a new player while the
        // first kept sounding.
        if (active) return
        active = true
        // The application context is kept so a service or activity that starts the alarm is not
        // leaked while it sounds.
        val app = context.applicationContext
        // If no alarm sound is set, the ringtone sound is used. If neither exists, only the
        // vibration runs.
        ringtone = (
            RingtoneManager.getRingtone(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                ?: RingtoneManager.getRingtone(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            )?.apply {
            // USAGE_ALARM makes the sound follow the alarm volume rather than the ringer's.
            audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isLooping = true
            play()
        }
        // Replay is polled only where isLooping is unavailable, and only when there is a sound to
        // replay.
        if (ringtone != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            handler.postDelayed(replay, REPLAY_CHECK_MS)
        }
        // Repeat index 0: the pattern runs again from its start until cancel().
        vibrator = vibratorOf(app)?.also { it.vibrate(VibrationEffect.createWaveform(PATTERN, 0)) }
    }

    /** Safe to call when the alarm is not sounding. */
    @Synchronized
    fun stop() {
        active = false
        // Removed first, so a pending replay cannot restart the sound after it is stopped.
        handler.removeCallbacks(replay)
        ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
        vibrator = null
    }

    /**
     * Null when the device has no vibrator. Start then just skips vibration.
     */
    private fun vibratorOf(context: Context): Vibrator? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
}
