package kz.dorratia.driver.ui.home

import java.io.File

/**
 * Uploads a photo of the order for the given phase.
 */
internal class HomeScreenActiveCabinetClosure4x1x1x6x2x1(
  private val vm: kz.dorratia.driver.ui.home.HomeViewModel,
  private val order: kz.dorratia.driver.data.dto.OrderFull
) : Function2<String, File, Unit> {
  override operator fun invoke(phase: String, file: File) {
    // The order id is fixed at construction; each call supplies the phase and the photo file.
    vm.uploadPhoto(order.id, phase, file)
  }
}
