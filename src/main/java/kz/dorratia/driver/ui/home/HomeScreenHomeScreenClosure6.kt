package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold body for the home screen; holds the screen state and handles so each slot lambda can be
 * rebuilt with the same inputs.
 */
internal class HomeScreenHomeScreenClosure6(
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
        Scaffold(
            topBar = HomeScreenHomeScreenClosure6x1(state, scope, drawerState),
            bottomBar = { HomeScreenHomeScreenClosure6x2(state, vm, context, showPremiumDialog, openSheet)() },
            snackbarHost = { HomeScreenHomeScreenClosure6x3(snackbar)() },
            content = { padding -> HomeScreenBody(vm, context, state)(padding) },
        )
    }
}
