package kz.dorratia.driver.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kz.dorratia.driver.data.dto.ProductsResponse

/**
 * List item showing the products section.
 */
internal class ProductsItem(
  private val products: ProductsResponse,
  private val vm: HomeViewModel
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override operator fun invoke(item: LazyItemScope) {
    // The whole view model is passed, so the section can start its own actions without separate
    // callbacks.
    ProductsSection(products, vm)
  }
}
