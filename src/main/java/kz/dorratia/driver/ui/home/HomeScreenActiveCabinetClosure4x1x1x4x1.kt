package kz.dorratia.driver.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item showing the products section.
 */
internal class HomeScreenActiveCabinetClosure4x1x1x4x1(
  private val p: kz.dorratia.driver.data.dto.ProductsResponse,
  private val vm: kz.dorratia.driver.ui.home.HomeViewModel
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override operator fun invoke(item: LazyItemScope) {
    // The whole view model is passed, so the section can start its own actions without separate
    // callbacks.
    ProductsSection(p, vm)
  }
}
