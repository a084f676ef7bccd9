/*
 * A suspend block for a coroutine launch that closes the given navigation drawer.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class CloseDrawerOnServices(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // close() suspends until the drawer's close animation ends.
        drawerState.close()
    }
}
