package kz.dorratia.driver.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kz.dorratia.driver.data.dto.OfferEnvelope

/**
 * List item showing the current offer with accept and decline actions.
 */
internal class OfferItem(
  private val offer: OfferEnvelope,
  private val state: HomeUiState,
  private val vm: HomeViewModel
) : @Composable (LazyItemScope) -> Unit {
  /**
   * Of the state only offerSecondsLeft is read; the item scope is unused.
   */
  @Composable
  override operator fun invoke(item: LazyItemScope) {
    // The offer and seconds left are fixed when this item is built, so a new state needs a new
    // instance; both actions go straight to the view model.
    OfferCard(offer, state.offerSecondsLeft, vm::acceptOffer, vm::declineOffer)
  }
}
