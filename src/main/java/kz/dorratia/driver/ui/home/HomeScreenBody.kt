/*
 * Draws the driver home screen body from a HomeUiState held in a Compose State, using the padding
 * it is invoked with. Each call reads state.value again, so a state change redraws the current
 * branch. While loading it shows only a centred spinner. Otherwise it picks a view from the driver
 * status string: the active cabinet, or an info banner.
 */
package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kz.dorratia.driver.data.dto.MeResponse

/**
 * Implements the composable function type, so an instance can be passed wherever a (PaddingValues)
 * -> Unit composable block is expected. vm and context are only forwarded to ActiveCabinet.
 */
internal class HomeScreenBody(
    private val vm: HomeViewModel,
    private val context: Context,
    private val state: State<HomeUiState>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        if (state.value.loading) {
            // A progress indicator in the middle while loading
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
            // Returning here stops the status views from drawing under the spinner.
            return
        }
        val me: MeResponse? = state.value.me
        val status: String? = me?.driverStatus
        // Both a null me and a null driverStatus reach the not-found banner in the else branch.
        if (status != null) {
            // Matching is exact and case-sensitive, so "Active" or an empty string shows the
            // not-found banner.
            when (status) {
                "active" -> ActiveCabinet(padding, state.value, vm, context)
                "pending" -> InfoBanner(
                    padding,
                    "На модерации",
                    "Ваша заявка проверяется. После одобрения появятся заказы и кнопка выхода на линию.",
                )
                "rejected" -> {
                    // me is non-null here, because status was read from it. A null rejectionReason
                    // shows the fallback text.
                    val reason: String = me?.rejectionReason ?: "Причина не указана"
                    InfoBanner(padding, "Заявка отклонена", reason)
                }
                else -> InfoBanner(
                    padding,
                    "Профиль не найден",
                    "Профиль водителя не найден. Зарегистрируйтесь через сайт.",
                )
            }
        } else {
            InfoBanner(
                padding,
                "Профиль не найден",
                "Профиль водителя не найден. Зарегистрируйтесь через сайт.",
            )
        }
    }
}
