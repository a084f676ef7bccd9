package kz.dorratia.driver

import android.app.KeyguardManager
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

import dagger.hilt.android.AndroidEntryPoint

import kz.dorratia.driver.ui.nav.AppNav
import kz.dorratia.driver.ui.theme.DorraTiaTheme

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the window flags apply to the first frame shown on the lock
        // screen.
        showOverLockScreen()
        enableEdgeToEdge()
        setContent {
            DorraTiaTheme {
                AppNav()
            }
        }
    }

    /**
     * Показывает окно поверх экрана блокировки, включает экран и
     * просит снять блокировку.
     */
    @Suppress("DEPRECATION")
    private fun showOverLockScreen() {
        // API 27 added per-activity setters; older releases only support the window flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            // requestDismissKeyguard asks the user to unlock; on a secure lock screen the activity
            // stays shown over it until they do.
            getSystemService(KeyguardManager::class.java)
                ?.requestDismissKeyguard(this, null)
        } else {
            // FLAG_DISMISS_KEYGUARD removes only a non-secure keyguard; a PIN or pattern still has
            // to be entered.
            window.addFlags(
                android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
    }
}
