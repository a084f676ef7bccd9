/*
 * Builds the content lambda for the home drawer slot. It reads state.value when composed, so the
 * header and item set follow the latest profile. Every item except log out does three things in
 * order: it puts a BottomTab into the shared openSheet state, starts any needed load on the view
 * model, and launches a close-drawer block in the given scope. Because the close is launched
 * rather than awaited, the click handler returns at once while the sheet and the drawer animation
 * proceed together.
 */
package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer content of the home screen, built as a lambda for the drawerContent slot. Each item opens
 * its sheet and closes the drawer; non-active drivers get only the log out item.
 */
internal fun homeDrawerContent(
    scope: CoroutineScope,
    drawer: DrawerState,
    context: Context,
    vm: HomeViewModel,
    state: State<HomeUiState>,
    openSheet: MutableState<BottomTab?>,
): @Composable () -> Unit = {
    val me = state.value.me
    ModalDrawerSheet {
        Column(modifier = Modifier.padding(horizontal = 28.dp, vertical = 20.dp)) {
            // A null profile or name falls back to "Водитель". A blank name is shown as is, unlike
            // the top bar title.
            Text(me?.name ?: "Водитель", style = MaterialTheme.typography.titleLarge)
            // The company line appears only when companyName is not null.
            me?.companyName?.let { Text(it, color = MaterialTheme.colorScheme.outline) }
        }
        HorizontalDivider()
        // Only the exact status "active" unlocks the items. Any other status, or a null profile,
        // shows only the header and log out.
        if (me?.driverStatus == "active") {
            DrawerItem("Дополнительные услуги") {
                openSheet.value = BottomTab.Services
                // DrawerState.close suspends, so it runs as a launched coroutine with a
                // CloseDrawer object as its block.
                scope.launch(block = CloseDrawerOnServices(drawer))
            }
            DrawerItem("Аналитика") {
                openSheet.value = BottomTab.Analytics
                vm.loadAnalytics()
                scope.launch(block = CloseDrawerOnAnalytics(drawer))
            }
            DrawerItem("Настройки") {
                openSheet.value = BottomTab.Settings
                scope.launch(block = CloseDrawerOnSettings(drawer))
            }
            DrawerItem("Оборудование и профиль") {
                openSheet.value = BottomTab.Equipment
                // The sheet is opened before the data arrives, so it must cope with equipment
                // still loading.
                vm.loadEquipment()
                scope.launch(block = CloseDrawerOnEquipment(drawer))
            }
            // The mini-site item is added only when isPremiumMax is true. Null counts as false.
            if (state.value.me?.isPremiumMax == true) {
                DrawerItem("Мини-сайт") {
                    openSheet.value = BottomTab.Premium
                    vm.loadSite()
                    scope.launch(block = CloseDrawerOnMiniSite(drawer))
                }
            }
        }
        // Log out is shown to everyone and leaves the drawer as it is.
        DrawerItem("Выйти") { vm.logout() }
    }
}

/**
 * Never marked selected, and uses the standard item padding so items line up with the header
 * inset.
 */
@Composable
private fun DrawerItem(label: String, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(label) },
        selected = false,
        onClick = onClick,
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding),
    )
}
