/*
 * A lazy-list item that renders the online toggle button. It calls vm.toggleOnline on tap and
 * takes its colour and text from the HomeUiState it was built with, so a new state shows only once
 * the item is created again.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * List item with the button that toggles the driver's online status.
 */
internal class OnlineToggleItem(
  private val vm: HomeViewModel,
  private val state: HomeUiState
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override operator fun invoke(item: LazyItemScope) {
    // When online, the button takes the error colour because a tap takes the driver off the line.
    // Otherwise it uses the primary colour.
    Button(onClick = vm::toggleOnline, modifier = Modifier.fillMaxWidth().height(height = 52.dp), colors = ButtonDefaults.buttonColors(containerColor = if (state.online) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)) {
      Text(text = if (state.online) "Уйти с линии" else "Выйти на линию")
    }
  }
}
