package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kz.dorratia.driver.data.dto.OrderFull

// Item content of the active orders list: renders one order card with its remembered actions.
class HomeScreenActiveCabinetInvokeLambdaLambdaInlinedItemsDefaultClosure4x10x9x4(
    private val items: List<OrderFull>,
    private val vmInlined: HomeViewModel,
    private val contextInlined: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index comes from the lazy list and must lie within items; an out-of-range index throws.
        val order = items.get(index)
        // Keyed on the view model and this order, so the card gets a new action when the row shows
        // a different order and keeps the same one across recompositions otherwise.
        val onPrimary = remember(vmInlined, order) {
            HomeScreenActiveCabinetClosure4x1x1x6x1x1(vmInlined, order)
        }
        val onSecondary = remember(vmInlined, order) {
            HomeScreenActiveCabinetClosure4x1x1x6x2x1(vmInlined, order)
        }
        // Keyed only on the context, so call and map actions are shared regardless of which order
        // is shown.
        val onCall = remember(contextInlined) {
            HomeScreenActiveCabinetClosure4x1x1x6x3x1(contextInlined)
        }
        val onShowMap = remember(contextInlined) {
            HomeScreenActiveCabinetClosure4x1x1x6x4x1(contextInlined)
        }
        OrderCard(
            order,
            onPrimary,
            onSecondary,
            onCall,
            onShowMap
        )
    }
}
