/*
 * Shows an editable form built from the loaded equipment and profile. The form covers equipment
 * checkboxes and numeric spec fields for each service, the truck number, the mountain-zone switch
 * and two photo buttons. Local edits live in remembered state maps and vars, keyed so that new
 * server data replaces them. Nothing reaches the caller until Save is pressed: the button collects
 * the selections, parses the spec texts into numbers and passes everything to onSave in one call.
 * Photo picks go straight to their own upload callbacks. The saving flag disables Save and both
 * photo buttons.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.File
import kz.dorratia.driver.data.dto.ProfileBasics
import kz.dorratia.driver.data.dto.ServiceEquipment

/**
 * Оборудование и характеристики по услугам, номер эвакуатора, горная зона, фото профиля и
 * эвакуатора.
 */
@Composable
fun EquipmentSheet(
    equipment: List<ServiceEquipment>,
    profile: ProfileBasics?,
    saving: Boolean,
    onSave: (Map<String, List<String>>, Map<String, Map<String, Double>>, String?, Boolean) -> Unit,
    onUploadProfilePhoto: (File) -> Unit,
    onUploadTruckPhoto: (File) -> Unit,
) {
    // Edits start again from the server values whenever the loaded equipment changes.
    val selection = remember(equipment) {
        // Maps each service slug to the equipment codes selected for it. It is a state map, so a
        // put recomposes the checkboxes that read it.
        mutableStateMapOf<String, List<String>>().apply { equipment.forEach { put(it.slug, it.selected) } }
    }
    // Spec field texts keyed by the (service slug, spec code) pair, because spec codes may repeat
    // across services.
    val specs = remember(equipment) {
        mutableStateMapOf<Pair<String, String>, String>().apply {
            // Server values are shown through number(), so 3.0 appears as "3". A null value gives
            // an empty field.
            equipment.forEach { s -> s.specs.forEach { put(s.slug to it.code, it.value?.let(::number) ?: "") } }
        }
    }
    // Keyed on the server's truck number: a reload that brings a different number replaces the
    // local edit, and otherwise the edit is kept. A null profile or number starts empty.
    var truckNumber by remember(profile?.truckNumber) { mutableStateOf(profile?.truckNumber ?: "") }
    // Only an explicit true turns the switch on. A null profile or a null flag shows it off.
    var mountainZone by remember(profile?.mountainZone) { mutableStateOf(profile?.mountainZone == true) }
    val profilePicker = rememberImagePicker("profile", onUploadProfilePhoto)
    val truckPicker = rememberImagePicker("truck", onUploadTruckPhoto)

    Text("Оборудование и профиль", style = MaterialTheme.typography.titleMedium)
    // One card per service, in the order of the equipment list.
    equipment.forEach { s ->
        CardBox {
            Text(s.name, style = MaterialTheme.typography.titleSmall)
            s.equipment.forEach { item ->
                val current = selection[s.slug].orEmpty()
                val checked = item.code in current
                // Stores a new list so the state map sees a put. With current [a, b], tapping b
                // stores [a] and tapping c stores [a, b, c]. An unchecked code is never in the
                // list, so adding it cannot make a duplicate.
                val toggle = { selection[s.slug] = if (checked) current - item.code else current + item.code }
                // Both the whole row and the checkbox call the same toggle, so a tap anywhere on
                // the row flips the item.
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { toggle() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = checked, onCheckedChange = { toggle() })
                    Text(item.label)
                }
            }
            // Each spec field writes raw text into the specs map. Nothing is validated until Save.
            s.specs.forEach { spec ->
                val key = s.slug to spec.code
                OutlinedTextField(
                    value = specs[key] ?: "",
                    onValueChange = { specs[key] = it },
                    label = { Text(if (spec.unit.isBlank()) spec.label else "${spec.label}, ${spec.unit}") },
                    supportingText = if (spec.hint.isNotBlank()) { { Text(spec.hint) } } else null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }

    // Holds the raw text. Trimming happens only when saving.
    OutlinedTextField(
        value = truckNumber,
        onValueChange = { truckNumber = it },
        label = { Text("Госномер эвакуатора") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("Работаю в горной зоне", modifier = Modifier.weight(1f))
        // Changes only local state. The value reaches the server through Save.
        Switch(checked = mountainZone, onCheckedChange = { mountainZone = it })
    }
    // Every service in the list gets an entry in sel, with an empty list when nothing is checked,
    // so clearing all boxes is sent as well.
    Button(
        onClick = {
            val sel = equipment.associate { it.slug to selection[it.slug].orEmpty() }
            // Only fields holding a number are sent; empty or unreadable ones are left out.
            val parsed = equipment.filter { it.specs.isNotEmpty() }.associate { s ->
                s.slug to s.specs.mapNotNull { spec ->
                    specs[s.slug to spec.code]?.trim()?.replace(',', '.')?.toDoubleOrNull()?.let { spec.code to it }
                }.toMap()
            }
            onSave(sel, parsed, truckNumber.trim(), mountainZone)
        },
        enabled = !saving,
        modifier = Modifier.fillMaxWidth().height(48.dp),
    ) { Text(if (saving) "Сохранение…" else "Сохранить") }

    // The upload buttons work independently of Save and are disabled while saving.
    Text("Фото", style = MaterialTheme.typography.titleSmall)
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The picker passes the chosen file to the matching upload callback given to
        // rememberImagePicker above.
        PhotoColumn(profile?.photoUrl, "Фото профиля", !saving) { profilePicker.launch("image/*") }
        PhotoColumn(profile?.truckPhotoUrl, "Фото эвакуатора", !saving) { truckPicker.launch("image/*") }
    }
}

/**
 * Shows the current photo only when its URL is non-blank, cropped to a 120 dp square with rounded
 * corners. The pick button is always shown.
 */
@Composable
private fun PhotoColumn(url: String?, label: String, enabled: Boolean, onPick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (!url.isNullOrBlank()) {
            AsyncImage(
                model = url,
                contentDescription = label,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(120.dp).clip(RoundedCornerShape(8.dp)),
            )
        }
        OutlinedButton(onClick = onPick, enabled = enabled) { Text(label) }
    }
}

/** 3.0 -> "3", 3.5 -> "3.5". */
private fun number(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
