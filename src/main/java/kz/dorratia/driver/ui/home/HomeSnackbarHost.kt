/*
 * A composable function object that shows the given SnackbarHostState's snackbars in the Scaffold
 * slot.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class HomeSnackbarHost(
    private val snackbar: SnackbarHostState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SnackbarHost(snackbar)
    }
}
