package kz.dorratia.driver.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item showing the current offer with accept and decline actions.
 */
internal class HomeScreenActiveCabinetClosure4x1x1x1x1(
  private val offer: kz.dorratia.driver.data.dto.OfferEnvelope,
  private val state: kz.dorratia.driver.ui.home.HomeUiState,
  private val vm: kz.dorratia.driver.ui.home.HomeViewModel
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override operator fun invoke(item: LazyItemScope) {
    // The offer and seconds left are fixed when this item is built, so a new state needs a new
    // instance; both actions go straight to the view model.
    OfferCard(offer, state.offerSecondsLeft, vm::acceptOffer, vm::declineOffer)
  }
}
