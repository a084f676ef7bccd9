package kz.dorratia.driver.ui.home

/**
 * Default content type for list items: none.
 */
object HomeScreenActiveCabinetInvokeLambdaLambdaInlinedItemsDefaultClosure4x10x9x1 : Function1<Any?, Nothing?> {
  /**
   * Returning null for every item gives all items one shared content type.
   */
  override operator fun invoke(it: Any?) = null
}
