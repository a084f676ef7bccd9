package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold_TvnljyQ
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skips recomposition only when the caller reports no changed parameters (low bits 0b10)
        // and the composer allows skipping; otherwise the whole Scaffold is emitted again.
        if ((changed and 0x3) != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -163832222,
                    changed,
                    -1,
                    "kz.dorratia.driver.ui.home.HomeScreen.<anonymous> (HomeScreen.kt:111)",
                )
            }
            // Scaffold(modifier, topBar, bottomBar, snackbarHost, fab, fabPosition, containerColor, contentColor, insets, content)
            Scaffold_TvnljyQ(
                null,
                rememberComposableLambda(
                    -1653847514,
                    true,
                    HomeScreenHomeScreenClosure6x1(state, scope, drawerState),
                    composer,
                    54,
                ),
                rememberComposableLambda(
                    -1404569113,
                    true,
                    HomeScreenHomeScreenClosure6x2(state, vm, context, showPremiumDialog, openSheet),
                    composer,
                    54,
                ),
                rememberComposableLambda(
                    -1155290712,
                    true,
                    HomeScreenHomeScreenClosure6x3(snackbar),
                    composer,
                    54,
                ),
                null,
                0,
                0L,
                0L,
                null,
                rememberComposableLambda(
                    710356017,
                    true,
                    HomeScreenBody(vm, context, state),
                    composer,
                    54,
                ),
                composer,
                805309872,
                497,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the previously composed Scaffold group is reused as is.
            composer.skipToGroupEnd()
        }
    }
}
