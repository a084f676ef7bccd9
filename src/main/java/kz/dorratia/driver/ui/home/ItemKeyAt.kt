package kz.dorratia.driver.ui.home

/**
 * Maps a list index to the key of the item at that index.
 */
class ItemKeyAt<T>(private val key: Function1<T, Any>, private val items: List<T>) : Function1<Int, Any> {
  /**
   * The index must lie within items; the key function sees the item, not the index.
   */
  override fun invoke(index: Int) = key(items[index])
}
