/*
 * Renders order details and the active order card. OrderDetails lays out addresses, distance,
 * price, surcharges and comment with fallbacks for missing values. OrderCard looks up the next
 * step for the order's status in OrderFlow.next. If that step needs a photo not yet taken, the
 * main button starts the camera into a new file, and a successful shot uploads the file and marks
 * the photo as taken. The next tap then advances to the step's target status. Call and route
 * buttons appear only when a phone or navigation URL exists.
 */
package kz.dorratia.driver.ui.home

import android.content.ActivityNotFoundException
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import kz.dorratia.driver.data.dto.OrderFull
import kz.dorratia.driver.data.dto.Surcharge
import kz.dorratia.driver.util.OrderFlow
import java.io.File

/** Addresses, distance, price, surcharges and comment: shared by the offer and the order cards. */
@Composable
internal fun OrderDetails(
    pickup: String?,
    dropoff: String?,
    distanceKm: Double?,
    priceFinal: Double?,
    priceEstimated: Double?,
    surcharges: List<Surcharge>?,
    comment: String?,
) {
    // A null address shows a dash.
    Text("Откуда: ${pickup ?: "—"}")
    Text("Куда: ${dropoff ?: "—"}")
    // Formatted with one decimal, so 12.345 gives "12.3". The default locale's format is used, so
    // the separator may be a comma.
    distanceKm?.let { Text("Расстояние: %.1f км".format(it), color = MaterialTheme.colorScheme.outline) }
    // The final price, once set, replaces the estimate.
    when {
        // When both prices are null, no price line is shown. An estimate is marked with ≈.
        priceFinal != null -> Text("Стоимость: ${tengeText(priceFinal)}", style = MaterialTheme.typography.titleSmall)
        priceEstimated != null -> Text("Стоимость: ≈ ${tengeText(priceEstimated)}", style = MaterialTheme.typography.titleSmall)
    }
    // A null list draws nothing. Each line falls back from label to code to "Доплата", and a null
    // amount shows a dash.
    surcharges.orEmpty().forEach { s ->
        Text("+ ${s.label ?: s.code ?: "Доплата"}: ${s.amount?.let(::tengeText) ?: "—"}", style = MaterialTheme.typography.bodySmall)
    }
    // A null or blank comment draws nothing.
    comment?.takeIf { it.isNotBlank() }?.let { Text("Комментарий: $it", color = MaterialTheme.colorScheme.outline) }
}

@Composable
fun OrderCard(
    order: OrderFull,
    onAdvance: (String) -> Unit,
    onUploadPhoto: (String, File) -> Unit,
    onCall: (String) -> Unit,
    onShowMap: (String) -> Unit,
) {
    val context = LocalContext.current
    // A null step means the status has no next move, so no action button is drawn.
    val step = OrderFlow.next[order.status]
    // Set once the camera returns a picture for this order's current status; a new status starts
    // without a photo.
    var photoTaken by rememberSaveable(order.id, order.status) { mutableStateOf(false) }
    // Where the camera writes and for which phase; saved so they outlive the activity being
    // recreated while the camera app is open.
    var pendingPath by rememberSaveable { mutableStateOf<String?>(null) }
    // Neither pending value is keyed by order or status. Each camera launch overwrites both just
    // before it starts.
    var pendingPhase by rememberSaveable { mutableStateOf<String?>(null) }
    // TakePicture reports true only when the camera saved to the given URI. A cancel leaves
    // photoTaken false, so the button keeps asking for the photo.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val path = pendingPath
        val phase = pendingPhase
        if (ok && path != null && phase != null) {
            photoTaken = true
            // The phase captured at launch goes with the file, even if the status changed while
            // the camera was open.
            onUploadPhoto(phase, File(path))
        }
    }

    CardBox {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Заказ №${order.id}", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Text(order.statusLabel ?: order.status, color = MaterialTheme.colorScheme.primary)
        }
        Spacer(Modifier.height(6.dp))
        order.clientName?.takeIf { it.isNotBlank() }?.let { Text("Клиент: $it") }
        OrderDetails(
            order.pickupAddress, order.dropoffAddress, order.distanceKm,
            order.priceFinal, order.priceEstimated, order.surcharges, order.comment,
        )

        if (step != null) {
            Spacer(Modifier.height(10.dp))
            // Copied to a local val so the null check below holds inside the lambda.
            val photo = step.photo
            // Once a photo has been taken for this status, the button switches to step.label and
            // advances on the next tap.
            val needsPhoto = photo != null && !photoTaken
            Button(
                onClick = {
                    if (photo != null && !photoTaken) {
                        // The name carries the order id and phase: order 42 in phase
                        // before_loading passes "order_42_before_loading".
                        val file = newPhotoFile(context, "order_${order.id}_$photo")
                        // Both pending values are stored before the launch because the result
                        // callback reads them instead of the local file.
                        pendingPath = file.path
                        pendingPhase = photo
                        // The authority must match a FileProvider declared as packageName +
                        // ".fileprovider". getUriForFile throws if the file lies outside that
                        // provider's configured paths.
                        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                        try {
                            camera.launch(uri)
                        } catch (e: ActivityNotFoundException) {
                            // With no camera app, a toast is shown and nothing is uploaded. The
                            // pending values stay set until the next launch.
                            Toast.makeText(context, "Камера недоступна", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Sends the target status of the step, not its label.
                        onAdvance(step.target)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The label names the phase while a photo is needed.
                Text(if (needsPhoto) photoButtonLabel(photo) else step.label)
            }
        }

        // A blank phone counts as none, so no call button appears.
        val phone = order.clientPhone?.takeIf { it.isNotBlank() }
        // A null result hides the route button.
        val naviUrl = OrderFlow.naviUrl(order.status, order.pickupLat, order.pickupLng, order.dropoffLat, order.dropoffLng)
        // The row is drawn only if at least one button exists. Each button has weight 1, so a lone
        // button fills the row and two split it.
        if (phone != null || naviUrl != null) {
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (phone != null) {
                    OutlinedButton(onClick = { onCall(phone) }, modifier = Modifier.weight(1f)) { Text("Позвонить") }
                }
                if (naviUrl != null) {
                    OutlinedButton(onClick = { onShowMap(naviUrl) }, modifier = Modifier.weight(1f)) { Text("Маршрут") }
                }
            }
        }
    }
}

/**
 * Known phases get a specific prompt. Any other value, or null, gets the generic "Сделать фото".
 */
private fun photoButtonLabel(phase: String?): String = when (phase) {
    "before_loading" -> "Сфотографировать авто перед погрузкой"
    "after_delivery" -> "Сфотографировать авто после доставки"
    else -> "Сделать фото"
}
