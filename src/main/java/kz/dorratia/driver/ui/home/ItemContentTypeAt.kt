package kz.dorratia.driver.ui.home

/**
 * Maps a list index to the content type of the item at that index.
 */
class ItemContentTypeAt<T>(private val contentType: Function1<T, Any?>, private val items: List<T>) : Function1<Int, Any?> {
  /**
   * An index outside items throws IndexOutOfBoundsException from the list access before
   * contentType runs.
   */
  override fun invoke(index: Int) = contentType(items[index])
}
