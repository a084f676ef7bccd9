package kz.dorratia.driver.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenHomeScreenClosure5x2x1x1(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the drawer has closed; the scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
