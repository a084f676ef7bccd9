/*
 * A no-argument function object that forwards a tap to viewModel.linkTelegram().
 */
package kz.dorratia.driver.ui.home

internal class LinkTelegramAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.linkTelegram()
    }
}
