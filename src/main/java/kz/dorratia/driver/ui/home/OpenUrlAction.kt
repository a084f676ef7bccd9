package kz.dorratia.driver.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the given URL in a viewing app.
 */
internal class OpenUrlAction(private val context: Context) : Function1<String, Unit> {
  /**
   * Uri.parse does not validate, so a malformed URL reaches startActivity as it is.
   */
  override operator fun invoke(url: String) {
    // startActivity throws ActivityNotFoundException if no installed app can handle the URI.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }
}
