package kz.dorratia.driver.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kz.dorratia.driver.data.dto.BalanceResponse

/**
 * List item showing the balance; the top-up action opens the top-up dialog.
 */
internal class BalanceItem(
  private val response: BalanceResponse,
  private val showTopup: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
  /**
   * The LazyItemScope argument is not used.
   */
  @Composable
  override operator fun invoke(item: LazyItemScope) {
    // Setting the shared flag to true is the only effect here; closing the dialog is left to
    // whoever reads that flag.
    BalanceCard(response, { showTopup.value = true })
  }
}
