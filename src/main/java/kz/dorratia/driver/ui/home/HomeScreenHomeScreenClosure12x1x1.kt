package kz.dorratia.driver.ui.home

/**
 * Starts Telegram linking through the view model.
 */
internal class HomeScreenHomeScreenClosure12x1x1(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.linkTelegram()
    }
}
