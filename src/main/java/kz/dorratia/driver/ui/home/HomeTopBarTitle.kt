package kz.dorratia.driver.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.style.TextOverflow

/**
 * Title of the top bar: the driver's name, or the app's name while the profile has none. Reads
 * state.value inside, so it follows the latest UI state.
 */
internal fun homeTopBarTitle(state: State<HomeUiState>): @Composable () -> Unit = {
    Text(
        state.value.me?.name?.takeIf { it.isNotBlank() } ?: "Водитель",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
