/*
 * A composable function object that renders the Scaffold's bottom bar from the current
 * HomeUiState. It reads state.value on each composition, so it follows the latest profile and
 * promos. Taps do not navigate: they write into the caller's shared MutableStates, setting
 * showPremiumDialog to true or putting a BottomTab into openSheet, and the Analytics tap also asks
 * the view model to load data. Fleet drivers see nothing here, and non-active drivers see at most
 * the promos and the crown badge.
 */
package kz.dorratia.driver.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeBottomBar(
    private val state: State<HomeUiState>,
    private val viewModel: HomeViewModel,
    private val context: Context,
    private val showPremiumDialog: MutableState<Boolean>,
    private val openSheet: MutableState<BottomTab?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null profile counts as not fleet.
        val isFleet = state.value.me?.isFleet == true
        // The badge needs a non-fleet, active driver with premium enabled who is not already on
        // max. A null isPremiumMax counts as not max.
        val showCrownBadge = !isFleet
            && state.value.me?.driverStatus == "active"
            && state.value.me?.premiumEnabled == true
            && state.value.me?.isPremiumMax != true
        // navigationBarsPadding keeps the whole column above the system navigation bar.
        Column(modifier = Modifier.navigationBarsPadding()) {
            if (!isFleet && state.value.promos.isNotEmpty()) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // runCatching swallows a failed startActivity, such as no app being able to
                    // open the link, so a bad promo link does nothing instead of crashing.
                    PromoBanner(state.value.promos) { url ->
                        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                    }
                    if (showCrownBadge) {
                        // The badge is overlaid on the banner's top-right corner and pushed up and
                        // left, so it sits over the slide edge.
                        CrownBadge(modifier = Modifier.align(Alignment.TopEnd).offset(x = (-12).dp, y = (-16).dp)) { showPremiumDialog.value = true }
                    }
                }
            } else if (showCrownBadge) {
                // Without promos, the badge gets its own right-aligned row instead of an overlay.
                Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), contentAlignment = Alignment.CenterEnd) {
                    CrownBadge {
                        showPremiumDialog.value = true
                    }
                }
            }
            // Bottom nav only for non-fleet drivers
            if (!isFleet) {
                // Only the exact status "active" gets the nav. Any other value, or a null profile,
                // shows none.
                if (state.value.me?.driverStatus == "active") {
                    HelperBottomNav(
                        onServices = { openSheet.value = BottomTab.Services },
                        onAnalytics = {
                            openSheet.value = BottomTab.Analytics
                            viewModel.loadAnalytics()
                        },
                    )
                }
            }
        }
    }
}
