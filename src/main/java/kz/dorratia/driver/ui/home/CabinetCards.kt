/*
 * Cards of the driver's cabinet screen, each wrapped in CardBox. They show a pending offer with a
 * countdown and accept and decline buttons, the balance with its transactions and a top-up button,
 * a top-up amount dialog, the product list with an add form, and an empty-orders placeholder.
 * Money is shown through tengeText, and typed amounts are read by parseAmount, which takes a comma
 * or a point as decimal separator. The text fields of the dialog and the product form are the only
 * state held here. Actions leave through callbacks, except that the product card calls
 * HomeViewModel directly.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kz.dorratia.driver.data.dto.BalanceResponse
import kz.dorratia.driver.data.dto.OfferEnvelope
import kz.dorratia.driver.data.dto.ProductsResponse

/** Сумма в тенге: целые без копеек, иначе два знака. */
internal fun tengeText(amount: Double): String =
    if (amount % 1.0 == 0.0) "${amount.toLong()} ₸" else "%.2f ₸".format(amount)

/** Reads "1500", "1500.5" or "1500,5"; anything else gives null. */
private fun parseAmount(text: String): Double? = text.trim().replace(',', '.').toDoubleOrNull()

/**
 * The timer shows the secondsLeft argument, not offer.secondsLeft; accepting and declining are
 * left entirely to the callbacks.
 */
@Composable
fun OfferCard(offer: OfferEnvelope, secondsLeft: Int, onAccept: () -> Unit, onDecline: () -> Unit) {
    val o = offer.order
    CardBox {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Новый заказ", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            // Negative seconds are clamped to 0, so an overdue offer reads 0:00 rather than a
            // minus value. For example, 125 seconds shows as 2:05.
            val left = secondsLeft.coerceAtLeast(0)
            Text(
                "%d:%02d".format(left / 60, left % 60),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.error,
            )
        }
        Spacer(Modifier.height(8.dp))
        OrderDetails(o.pickupAddress, o.dropoffAddress, o.distanceKm, o.priceFinal, o.priceEstimated, o.surcharges, o.comment)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onAccept, modifier = Modifier.weight(1f)) { Text("Принять") }
            OutlinedButton(onClick = onDecline, modifier = Modifier.weight(1f)) { Text("Отклонить") }
        }
    }
}

@Composable
fun BalanceCard(balance: BalanceResponse, onTopup: () -> Unit) {
    CardBox {
        Text("Баланс", style = MaterialTheme.typography.titleMedium)
        // tengeText drops the decimals of whole amounts: 1500.0 shows as 1500 ₸, while 1500.5
        // keeps two decimal places.
        Text(tengeText(balance.balance), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text("Минимум: ${tengeText(balance.minBalance)}", color = MaterialTheme.colorScheme.outline)
        // The card only warns when blocked; the top-up button below stays enabled.
        if (balance.blocked) {
            Spacer(Modifier.height(6.dp))
            Text(
                "Приём заказов заблокирован: пополните баланс выше минимума",
                color = MaterialTheme.colorScheme.error,
            )
        }
        // A pending top-up that is null, zero or negative hides the line; only a positive amount
        // is shown.
        balance.pendingTopup?.takeIf { it > 0 }?.let {
            Spacer(Modifier.height(6.dp))
            Text("Ожидает пополнения: ${tengeText(it)}")
        }
        // A null transaction list counts as empty, and then the whole section, divider and header
        // included, is left out.
        val transactions = balance.transactions.orEmpty()
        if (transactions.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            HorizontalDivider()
            Spacer(Modifier.height(6.dp))
            Text("Операции", style = MaterialTheme.typography.titleSmall)
            transactions.forEach { tx ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                    Column(modifier = Modifier.weight(1f)) {
                        // The label falls back from note to type, then to a dash when both are
                        // null.
                        Text(tx.note ?: tx.type ?: "—")
                        tx.createdAt?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline) }
                    }
                    // A transaction without an amount shows no figure. A positive amount gets an
                    // explicit plus, and a negative one already carries its minus from tengeText:
                    // -500.0 shows as -500 ₸ in the error colour. Zero shows unsigned in the
                    // primary colour.
                    tx.amount?.let { amount ->
                        Text(
                            (if (amount > 0) "+" else "") + tengeText(amount),
                            color = if (amount < 0) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Button(onClick = onTopup, modifier = Modifier.fillMaxWidth()) { Text("Пополнить") }
    }
}

/**
 * The amount is parsed on every recomposition, and the send button is enabled only for a positive
 * number. So "0", "-5" and "abc" keep it disabled, while "1500,5" gives 1500.5. The dialog never
 * hides itself; the caller must remove it in onSubmit or onDismiss.
 */
@Composable
fun TopupDialog(onDismiss: () -> Unit, onSubmit: (Double) -> Unit) {
    // remember keeps the typed text only while the dialog stays in composition; reopening it
    // starts empty.
    var text by remember { mutableStateOf("") }
    val amount = parseAmount(text)?.takeIf { it > 0 }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { amount?.let(onSubmit) }, enabled = amount != null) { Text("Отправить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text("Пополнение баланса") },
        text = {
            Column {
                Text("Запрос уйдёт диспетчеру.", color = MaterialTheme.colorScheme.outline)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    label = { Text("Сумма, ₸") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            }
        },
    )
}

/**
 * Shows used of limit and lists the products, and offers an add form while used is below limit.
 */
@Composable
fun ProductsSection(p: ProductsResponse, vm: HomeViewModel) {
    // The form fields live only in this composable and are cleared right after a submit, not when
    // the server answers.
    var name by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    CardBox {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Товары", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            Text("${p.used} из ${p.limit}", color = MaterialTheme.colorScheme.outline)
        }
        // A null product list shows no rows. Each delete icon calls vm.deleteProduct with that
        // product's id at once, with no confirmation.
        p.products.orEmpty().forEach { product ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(product.name)
                    // Price and description are optional, and a blank description is hidden the
                    // same as a missing one.
                    product.price?.let { Text(tengeText(it), color = MaterialTheme.colorScheme.primary) }
                    product.description?.takeIf { it.isNotBlank() }?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                    }
                }
                IconButton(onClick = { vm.deleteProduct(product.id) }) {
                    Icon(Icons.Default.Delete, contentDescription = "Удалить")
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // At or above the limit the form is replaced by a notice: with a limit of 5, a used count
        // of 5 hides the form and 4 shows it.
        if (p.used >= p.limit) {
            Text("Достигнут лимит товаров", color = MaterialTheme.colorScheme.outline)
        } else {
            // Unlike the top-up amount, a price of 0 is allowed; only a negative or unreadable
            // price keeps the button disabled.
            val priceValue = parseAmount(price)?.takeIf { it >= 0 }
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Название") }, singleLine = true)
            OutlinedTextField(
                price, { price = it }, Modifier.fillMaxWidth(),
                label = { Text("Цена, ₸") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Описание") })
            Spacer(Modifier.height(8.dp))
            // The name is trimmed and a blank description is sent as null. If the price no longer
            // parses, return@Button leaves before anything is sent or cleared. Otherwise the
            // fields are emptied at once, whatever addProduct later does.
            Button(
                onClick = {
                    vm.addProduct(name.trim(), priceValue ?: return@Button, description.trim().ifBlank { null })
                    name = ""
                    price = ""
                    description = ""
                },
                enabled = name.isNotBlank() && priceValue != null,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Добавить товар") }
        }
    }
}

/**
 * Placeholder with no inputs, telling the driver that orders appear here once they go on line.
 */
@Composable
fun EmptyOrdersCard() {
    CardBox {
        Text("Заказов пока нет", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text("Выйдите на линию — новые заказы появятся здесь.", color = MaterialTheme.colorScheme.outline)
    }
}
