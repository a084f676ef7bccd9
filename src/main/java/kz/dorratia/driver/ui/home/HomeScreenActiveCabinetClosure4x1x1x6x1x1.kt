package kz.dorratia.driver.ui.home

/**
 * Advances the order to the given status.
 */
internal class HomeScreenActiveCabinetClosure4x1x1x6x1x1(
  private val vm: kz.dorratia.driver.ui.home.HomeViewModel,
  private val order: kz.dorratia.driver.data.dto.OrderFull
) : Function1<String, Unit> {
  override operator fun invoke(to: String) {
    // The order id is fixed at construction; only the target status changes per call.
    vm.advance(order.id, to)
  }
}
