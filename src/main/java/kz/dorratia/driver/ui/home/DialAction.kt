package kz.dorratia.driver.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the dialer with the given phone number.
 */
internal class DialAction(private val context: Context) : Function1<String, Unit> {
  /**
   * startActivity throws if no app handles ACTION_DIAL, and nothing here catches it.
   */
  override operator fun invoke(phone: String) {
    // The number is put into a tel: URI as given; ACTION_DIAL only fills in the dialer and does
    // not place the call.
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
  }
}
