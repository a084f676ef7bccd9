package kz.dorratia.driver.ui.home

import kz.dorratia.driver.data.dto.OrderFull

/**
 * Advances the order to the given status.
 */
internal class AdvanceOrderAction(
  private val vm: HomeViewModel,
  private val order: OrderFull
) : Function1<String, Unit> {
  override operator fun invoke(to: String) {
    // The order id is fixed at construction; only the target status changes per call.
    vm.advance(order.id, to)
  }
}
