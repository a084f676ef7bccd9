/*
 * Builds the top bar lambda for the home Scaffold. The title comes from homeTopBarTitle, and the
 * menu button launches drawerState.open() in the given scope because opening suspends. The actions
 * read state.value when composed and show the status pill only for active drivers, deriving busy
 * from the order list.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kz.dorratia.driver.util.OrderFlow

/**
 * Material3 marks TopAppBar as experimental, hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun homeTopBar(
    state: State<HomeUiState>,
    scope: CoroutineScope,
    drawerState: DrawerState,
): @Composable () -> Unit = {
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primary,
        titleContentColor = MaterialTheme.colorScheme.onPrimary,
    )
    TopAppBar(
        title = homeTopBarTitle(state),
        navigationIcon = {
            IconButton(onClick = { scope.launch { drawerState.open() } }) {
                // The icon has no content description.
                Icon(Icons.Default.Menu, contentDescription = null)
            }
        },
        actions = {
            val me = state.value.me
            if (me?.driverStatus == "active") {
                // The pill shows busy while any order can still move to a next status
                StatusPill(
                    state.value.online,
                    state.value.orders.any { OrderFlow.next.containsKey(it.status) },
                )
                // Keeps the pill off the bar's end edge.
                Spacer(Modifier.width(12.dp))
            }
        },
        colors = colors,
    )
}
