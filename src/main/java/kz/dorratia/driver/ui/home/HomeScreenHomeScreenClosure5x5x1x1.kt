package kz.dorratia.driver.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenHomeScreenClosure5x5x1x1(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    /**
     * Closes the drawer and returns after it settles; scope is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
