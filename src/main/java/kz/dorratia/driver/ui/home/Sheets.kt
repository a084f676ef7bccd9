package kz.dorratia.driver.ui.home

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File
import kz.dorratia.driver.data.dto.AddonListResponse

/** Which bottom sheet of the home screen is open. */
enum class BottomTab { Services, Analytics, Settings, Equipment, Premium }

/** Bottom sheet of the home screen; its content scrolls. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            content()
        }
    }
}

@Composable
fun LoadingRow() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 3.dp)
    }
}

/** Дополнительные услуги: доступные для подключения и уже подключённые. */
@Composable
fun AddonsSection(addons: AddonListResponse, vm: HomeViewModel) {
    Text("Дополнительные услуги", style = MaterialTheme.typography.titleMedium)
    if (addons.enabled.isNotEmpty()) {
        Text("Подключённые", style = MaterialTheme.typography.titleSmall)
        addons.enabled.forEach { a ->
            CardBox {
                Text(a.name ?: "Услуга", fontWeight = FontWeight.SemiBold)
                Text("Статус: ${a.status}", color = MaterialTheme.colorScheme.outline)
                Text("Выполнено за 30 дней: ${a.completed30d}")
                OutlinedButton(onClick = { vm.removeAddon(a.id) }) { Text("Отключить") }
            }
        }
    }
    Text("Доступные", style = MaterialTheme.typography.titleSmall)
    if (addons.available.isEmpty()) {
        Text("Нет доступных услуг", color = MaterialTheme.colorScheme.outline)
    }
    addons.available.forEach { a ->
        CardBox {
            Text(a.name, fontWeight = FontWeight.SemiBold)
            a.description?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            a.incomeFrom?.let { Text("Доход от ${tengeText(it)}") }
            if (a.selfEnable) {
                Button(onClick = { vm.addAddon(a.serviceId) }) { Text("Подключить") }
            } else {
                Text("Подключает диспетчер", color = MaterialTheme.colorScheme.outline)
            }
        }
    }
}

/** Аналитика за выбранный период. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalyticsSheet(state: HomeUiState, onPeriod: (String) -> Unit) {
    Text("Аналитика", style = MaterialTheme.typography.titleMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("7", "30", "90").forEach { p ->
            FilterChip(
                selected = state.analyticsPeriod == p,
                onClick = { onPeriod(p) },
                label = { Text("$p дн.") },
            )
        }
    }
    val a = state.analytics
    if (state.analyticsLoading) {
        LoadingRow()
    } else if (a == null) {
        Text("Нет данных", color = MaterialTheme.colorScheme.outline)
    } else {
        StatRow("Выполнено заказов", a.completedCount.toString())
        StatRow("Оборот", tengeText(a.grossTotal))
        StatRow("Заработок", tengeText(a.earningsTotal))
        StatRow("Комиссия", tengeText(a.commissionTotal))
        StatRow("Бонусы", tengeText(a.bonusTotal))
        StatRow("Средний чек", tengeText(a.avgCheck))
        if (a.byService.isNotEmpty()) {
            Text("По услугам", style = MaterialTheme.typography.titleSmall)
            a.byService.forEach { s -> StatRow("${s.service} (${s.count})", tengeText(s.earnings)) }
        }
    }
}

/** Настройки: привязка Telegram. */
@Composable
fun SettingsSheet(telegramLinked: Boolean, onLinkTelegram: () -> Unit) {
    Text("Настройки", style = MaterialTheme.typography.titleMedium)
    Text("Telegram", style = MaterialTheme.typography.titleSmall)
    Text(
        if (telegramLinked) "Telegram подключён: уведомления о заказах приходят в бот."
        else "Подключите Telegram, чтобы получать уведомления о заказах.",
        color = MaterialTheme.colorScheme.outline,
    )
    Button(onClick = onLinkTelegram) { Text("Подключить Telegram") }
}

@Composable
private fun StatRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Text(value, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Launcher for picking an image from the gallery (any image type); the picked image is copied into
 * cacheDir/photos and handed to [onFile]. A cancelled pick or a failed copy does nothing.
 */
@Composable
internal fun rememberImagePicker(name: String, onFile: (File) -> Unit): ManagedActivityResultLauncher<String, Uri?> {
    val context = LocalContext.current
    return rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { copyPickedImage(context, it, name) }?.let(onFile)
    }
}

/** A new file in cacheDir/photos, the folder that res/xml/file_paths shares through FileProvider. */
internal fun newPhotoFile(context: Context, name: String): File =
    File(File(context.cacheDir, "photos").apply { mkdirs() }, "${name}_${System.currentTimeMillis()}.jpg")

private fun copyPickedImage(context: Context, uri: Uri, name: String): File? = runCatching {
    val file = newPhotoFile(context, name)
    context.contentResolver.openInputStream(uri)!!.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    file
}.getOrNull()
