package kz.dorratia.driver.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the dialer with the given phone number.
 */
internal class HomeScreenActiveCabinetClosure4x1x1x6x3x1(private val context: Context) : Function1<String, Unit> {
  override operator fun invoke(phone: String) {
    // The number is put into a tel: URI as given; ACTION_DIAL only fills in the dialer and does
    // not place the call.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
  }
}
