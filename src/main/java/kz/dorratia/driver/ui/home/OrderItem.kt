package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kz.dorratia.driver.data.dto.OrderFull

// Item content of the active orders list: renders one order card with its remembered actions.
class OrderItem(
    private val items: List<OrderFull>,
    private val vm: HomeViewModel,
    private val context: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index comes from the lazy list and must lie within items; an out-of-range index throws.
        val order = items[index]
        // Keyed on the view model and this order, so the card gets a new action when the row shows
        // a different order and keeps the same one across recompositions otherwise.
        val onAdvance = remember(vm, order) {
            AdvanceOrderAction(vm, order)
        }
        val onUploadPhoto = remember(vm, order) {
            UploadOrderPhotoAction(vm, order)
        }
        // Keyed only on the context, so call and map actions are shared regardless of which order
        // is shown.
        val onCall = remember(context) {
            DialAction(context)
        }
        val onShowMap = remember(context) {
            OpenUrlAction(context)
        }
        OrderCard(
            order,
            onAdvance,
            onUploadPhoto,
            onCall,
            onShowMap
        )
    }
}
