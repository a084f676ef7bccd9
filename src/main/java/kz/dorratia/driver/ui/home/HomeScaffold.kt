/*
 * A composable function object that assembles the home Scaffold. It hands each slot its own piece:
 * the top bar lambda, a bottom bar, the snackbar host and the screen body. Each slot builds a
 * fresh wrapper object on every composition and invokes it at once, passing down the shared state,
 * scope, drawer, view model and context. The showPremiumDialog and openSheet holders are owned by
 * the caller, and the bottom bar only writes to them.
 */
package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class HomeScaffold(
    private val state: State<HomeUiState>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val vm: HomeViewModel,
    private val context: Context,
    private val showPremiumDialog: MutableState<Boolean>,
    private val openSheet: MutableState<BottomTab?>,
    private val snackbar: SnackbarHostState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The body receives the Scaffold's inner padding, which accounts for the top and bottom
        // bars.
        Scaffold(
            topBar = homeTopBar(state, scope, drawerState),
            bottomBar = { HomeBottomBar(state, vm, context, showPremiumDialog, openSheet)() },
            snackbarHost = { HomeSnackbarHost(snackbar)() },
            content = { padding -> HomeScreenBody(vm, context, state)(padding) },
        )
    }
}
