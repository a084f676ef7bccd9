/*
 * Closes the given drawer state, suspending until the drawer has finished closing.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class CloseDrawerOnAnalytics(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
