package kz.dorratia.driver.ui.home

/**
 * Default content type for list items: none.
 */
object NullContentType : Function1<Any?, Nothing?> {
  /**
   * Returning null for every item gives all items one shared content type.
   */
  override operator fun invoke(it: Any?) = null
}
