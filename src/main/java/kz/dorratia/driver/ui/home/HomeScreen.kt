/*
 * Builds the driver's home screen in Compose. HomeScreen collects HomeViewModel state and handles
 * its one-shot fields (logout flag, toast, Telegram link) by acting on each and then calling the
 * matching consume method. It hosts a navigation drawer and one bottom sheet chosen by the
 * selected tab. ActiveCabinet lays out the main pull-to-refresh list, asks for runtime permissions
 * and owns the top-up dialog flag. MutableState holders such as tabState are created here and
 * handed down so that nested builders can change them.
 */
package kz.dorratia.driver.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kz.dorratia.driver.data.dto.OrderFull

@Composable
fun HomeScreen(
    onLoggedOut: () -> Unit,
    vm: HomeViewModel = hiltViewModel(),
) {
    // The State holder itself is kept, not only its delegated value, because the drawer, scaffold
    // and premium builders take uiState as a parameter.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val state by uiState
    val snackbar = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Keyed on Unit, so start() runs once each time HomeScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.start() }
    // The effect restarts whenever the flag changes. The check matters because the first run sees
    // false.
    LaunchedEffect(state.loggedOut) { if (state.loggedOut) onLoggedOut() }
    // showSnackbar suspends until the snackbar is dismissed, so consumeToast runs only after the
    // message was shown. If a new toast arrives first, the key change cancels this run and skips
    // its consume, and the new run shows the newer text.
    LaunchedEffect(state.toast) {
        state.toast?.let { message ->
            snackbar.showSnackbar(message)
            vm.consumeToast()
        }
    }
    // Null means no sheet is open. Every sheet's onDismiss resets it to null.
    val tabState = remember { mutableStateOf<BottomTab?>(null) }
    var tab by tabState
    val premiumDialogState = remember { mutableStateOf(false) }
    var showPremiumDialog by premiumDialogState
    val drawer = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    // Deep-link Телеграма открываем однократно, затем сбрасываем его в модели.
    LaunchedEffect(state.telegramDeepLink) {
        state.telegramDeepLink?.let { link ->
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            vm.consumeTelegramDeepLink()
        }
    }

    // Both drawer and scaffold builders return composable lambdas. The scaffold one is invoked in
    // place with ().
    ModalNavigationDrawer(
        drawerContent = homeDrawerContent(scope, drawer, context, vm, uiState, tabState),
        drawerState = drawer,
        content = { HomeScaffold(uiState, scope, drawer, vm, context, premiumDialogState, tabState, snackbar)() },
    )

    // Only one sheet can be shown at a time, since a single nullable tab picks the branch.
    when (tab) {
        BottomTab.Services -> BottomSheet(onDismiss = { tab = null }) {
            // A null addons list counts as not yet loaded, so a loading row is shown instead.
            state.addons?.let { AddonsSection(it, vm) } ?: LoadingRow()
        }
        BottomTab.Analytics -> BottomSheet(onDismiss = { tab = null }) {
            AnalyticsSheet(state, LoadAnalyticsAction(vm))
        }
        BottomTab.Settings -> BottomSheet(onDismiss = { tab = null }) {
            SettingsSheet(
                telegramLinked = state.me?.telegramLinked == true,
                onLinkTelegram = LinkTelegramAction(vm),
            )
        }
        BottomTab.Equipment -> BottomSheet(onDismiss = { tab = null }) {
            // The loading row appears only while loading with nothing to show. During a reload
            // with, say, 3 items already present, EquipmentSheet stays visible.
            if (state.equipmentLoading && state.equipment.isEmpty()) LoadingRow()
            else EquipmentSheet(
                equipment = state.equipment,
                profile = state.equipmentProfile,
                saving = state.equipmentSaving,
                onSave = { sel, specs, comment, enabled -> vm.saveEquipment(sel, specs, comment, enabled) },
                onUploadProfilePhoto = { file -> vm.uploadProfilePhoto(file) },
                onUploadTruckPhoto = { file -> vm.uploadTruckPhoto(file) },
            )
        }
        // The premium sheet receives tabState as well, giving it access to the selected tab.
        BottomTab.Premium -> BottomSheet(onDismiss = { tab = null }) { PremiumSheetContent(vm, context, uiState, tabState)() }
        null -> Unit
    }

    if (showPremiumDialog) {
        // This flag only picks the title and text. The confirm button opens the same page in both
        // cases.
        val alreadyPremium = state.me?.isPremium == true
        AlertDialog(
            onDismissRequest = { showPremiumDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showPremiumDialog = false
                    runCatching {
                        // The dialog flag is cleared before the launch, so the dialog closes even
                        // if the launch fails and runCatching drops the error.
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://driver-portal.example/premium-account/"),
                            ),
                        )
                    }
                }) { Text("Подключить") }
            },
            dismissButton = {
                TextButton(onClick = { showPremiumDialog = false }) { Text("Закрыть") }
            },
            title = { Text(if (alreadyPremium) "Больше возможностей" else "Премиум-профиль") },
            text = {
                Text(
                    if (alreadyPremium)
                        "Перейдите на более высокий пакет премиума: выше приоритет в заявках, расширенная аналитика и мини-сайт исполнителя."
                    else
                        "Подключите премиум: ваш баннер на странице услуги, клиенты выбирают вас напрямую, приоритет в заявках, бейдж «Проверенный» и мини-сайт вместо своего сайта.",
                )
            },
        )
    }
}

@Composable
internal fun CrownBadge(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Shadow and background come before clickable, and padding comes last. The circle and touch
    // area therefore span the whole 9 dp inset around the emoji.
    Box(
        modifier = modifier
            .shadow(6.dp, CircleShape)
            .background(Color(0xFFFFF0CC), CircleShape)
            .clickable(onClick = onClick)
            .padding(9.dp),
    ) {
        Text("👑", fontSize = 20.sp)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ActiveCabinet(
    padding: PaddingValues,
    state: HomeUiState,
    vm: HomeViewModel,
    context: Context,
) {
    // This runs each time ActiveCabinet enters composition.
    RequestRuntimePermissions()
    // Passed to BalanceItem as a State holder, so the balance card can open the dialog it does not
    // own.
    val showTopupState = remember { mutableStateOf(false) }
    var showTopup by showTopupState
    if (showTopup) {
        TopupDialog(
            onDismiss = { showTopup = false },
            onSubmit = { amount ->
                vm.requestTopup(amount)
                showTopup = false
            },
        )
    }
    // The indicator follows state.refreshing from the model, not a local flag.
    PullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = vm::refresh,
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // 1. Активная заявка.
            state.offer?.let { offer ->
                item { OfferItem(offer, state, vm)(this) }
            }

            // 2. Баланс с пополнением — для парковых аккаунтов не показываем.
            if (state.me?.isFleet != true) {
                state.balance?.let { balance ->
                    item { BalanceItem(balance, showTopupState)(this) }
                }
            }

            // 3. Быстрые действия.
            item { OnlineToggleItem(vm, state)(this) }

            // 4. Товары с ценами.
            state.products?.let { products ->
                item { ProductsItem(products, vm)(this) }
            }

            // 5. Заказы, либо заглушка, если их нет.
            if (state.orders.isEmpty()) {
                // An empty list still yields one card, so the section never disappears.
                item { EmptyOrdersCard() }
            } else {
                // The local val lets the key, content-type and item lambdas all index the same
                // list captured in this pass.
                val orders = state.orders
                // Keys come from order.id, so ids must be unique within the list. Compose lazy
                // lists reject duplicate keys.
                items(
                    orders.size,
                    key = ItemKeyAt(
                        { order: OrderFull -> order.id },
                        orders,
                    ),
                    contentType = ItemContentTypeAt(
                        NullContentType,
                        orders,
                    ),
                    itemContent = { i -> OrderItem(orders, vm, context)(this, i) },
                )
            }
        }
    }
}

@Composable
internal fun InfoBanner(padding: PaddingValues, title: String, body: String) {
    // Two paddings apply in order: the scaffold insets first, then a 16 dp margin inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(16.dp),
    ) {
        CardBox {
            Column {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                Text(body, color = MaterialTheme.colorScheme.outline)
            }
        }
    }
}

@Composable
private fun RequestRuntimePermissions() {
    // The result callback is empty, so grants and denials are not read here.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {}

    LaunchedEffect(Unit) {
        val permissions = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so it is
        // requested only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions += Manifest.permission.POST_NOTIFICATIONS
        }
        // All permissions go out in one request, as a single system prompt flow.
        launcher.launch(permissions.toTypedArray())
    }
}

@Composable
fun CardBox(content: @Composable () -> Unit) {
    // Content fills the card's width and stacks vertically inside a 14 dp padding.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            content()
        }
    }
}
