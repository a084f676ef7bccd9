package kz.dorratia.driver.ui.home

import java.io.File
import kz.dorratia.driver.data.dto.OrderFull

/**
 * Uploads a photo of the order for the given phase.
 */
internal class UploadOrderPhotoAction(
  private val vm: HomeViewModel,
  private val order: OrderFull
) : Function2<String, File, Unit> {
  override operator fun invoke(phase: String, file: File) {
    // The order id is fixed at construction; each call supplies the phase and the photo file.
    vm.uploadPhoto(order.id, phase, file)
  }
}
