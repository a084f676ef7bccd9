package kz.dorratia.driver.ui.home

/**
 * Passes the chosen analytics period straight to the view model.
 */
internal class HomeScreenHomeScreenClosure10x1x1(private val viewModel: HomeViewModel) : (String) -> Unit {
    override fun invoke(period: String) {
        viewModel.loadAnalytics(period)
    }
}
