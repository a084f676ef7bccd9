package kz.dorratia.driver

import android.app.KeyguardManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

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
     * Показывает окно поверх экрана блокировки (только если она без PIN-кода, графического
     * ключа или пароля), включает экран и просит снять блокировку.
     */
    @Suppress("DEPRECATION")
    private fun showOverLockScreen() {
        val keyguard = getSystemService(KeyguardManager::class.java)
        // A secure lock screen is not shown over: the driver's data waits until it is unlocked.
        val showWhenLocked = keyguard?.isKeyguardSecure != true
        // API 27 added per-activity setters; older releases only support the window flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(showWhenLocked)
            setTurnScreenOn(true)
            // requestDismissKeyguard turns the screen on and asks the user to unlock.
            keyguard?.requestDismissKeyguard(this, null)
        } else {
            // FLAG_DISMISS_KEYGUARD removes only a non-secure keyguard; a PIN or pattern still has
            // to be entered.
            window.addFlags(
                (if (showWhenLocked) WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED else 0) or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
    }
}
