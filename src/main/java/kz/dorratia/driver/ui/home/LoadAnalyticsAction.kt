/*
 * A function object that forwards a chosen period string to viewModel.loadAnalytics.
 */
package kz.dorratia.driver.ui.home

internal class LoadAnalyticsAction(private val viewModel: HomeViewModel) : (String) -> Unit {
    override fun invoke(period: String) {
        viewModel.loadAnalytics(period)
    }
}
