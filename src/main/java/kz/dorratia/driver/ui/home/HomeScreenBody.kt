package kz.dorratia.driver.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator_LxG7B9w
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.getCurrentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import kz.dorratia.driver.data.dto.MeResponse

/**
 * Scaffold content slot: shows a loading spinner, the active driver cabinet, or an info banner
 * chosen by the driver status.
 */
internal class HomeScreenBody(
    private val vm: HomeViewModel,
    private val context: Context,
    private val state: State<HomeUiState>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(
        padding: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // Bits 0x6 describe the padding argument; when the caller left them unset, compare padding
        // here and mark it changed (0x4) or unchanged (0x2).
        if ((dirty and 0x6) == 0) {
            dirty = dirty or (if (composer.changed(padding)) 0x4 else 0x2)
        }
        // Skips only when padding is unchanged (0x2 in the low bits, with bit 0x10 clear) and the
        // composer allows skipping.
        if ((dirty and 0x13) != 0x12 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    710356017,
                    dirty,
                    -1,
                    "kz.dorratia.driver.ui.home.HomeScreen.<anonymous>.<anonymous> (HomeScreen.kt:196)",
                )
            }
            // Loading and non-loading branches must close this group on every path, hence
            // endReplaceGroup both before the early return and after the if.
            composer.startReplaceGroup(-569633889)
            if (state.value.loading) {
                // Inlined Column centering a progress indicator while loading
                val modifier = Modifier
                    .fillMaxSize(1f)
                    .padding(padding)
                val center: Arrangement.Vertical = Arrangement.Center
                val centerHorizontally = Alignment.CenterHorizontally
                sourceInformationMarkerStart(
                    composer,
                    -483455358,
                    "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo",
                )
                val policy = columnMeasurePolicy(center, centerHorizontally, composer, 54)
                sourceInformationMarkerStart(
                    composer,
                    -1323940314,
                    "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh",
                )
                val currentCompositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
                val currentCompositionLocalMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(modifier)
                val constructor = ComposeUiNode.Constructor
                sourceInformationMarkerStart(
                    composer,
                    -692256719,
                    "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp",
                )
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val updater = Updater<ComposeUiNode>(composer)
                updater.set(policy, ComposeUiNode.SetMeasurePolicy)
                updater.set(currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // Writes the key hash only on first insert or when it differs from the remembered
                // one, so an unchanged node is not updated again.
                if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                    composer.updateRememberedValue(currentCompositeKeyHash)
                    composer.apply(currentCompositeKeyHash, setCompositeKeyHash)
                }
                updater.set(materialized, ComposeUiNode.SetModifier)
                sourceInformationMarkerStart(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
                CircularProgressIndicator_LxG7B9w(null, 0L, 0f, 0L, 0, composer, 0, 31)
                sourceInformationMarkerEnd(composer)
                composer.endNode()
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerEnd(composer)
                // The early return skips the trace end at the bottom, so the trace started above
                // is closed here as well.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                composer.endReplaceGroup()
                return
            }
            // Reached only when not loading; the spinner group opened above is empty and closed
            // before the status content is emitted.
            composer.endReplaceGroup()
            val me: MeResponse? = state.value.me
            val status: String? = me?.driverStatus
            // A missing profile (me is null) or a missing status falls through to the same
            // "profile not found" banner as an unknown status.
            if (status != null) {
                when (status) {
                    "active" -> {
                        // Each status branch uses its own group key so switching status replaces
                        // the content instead of reusing the wrong composable.
                        composer.startReplaceGroup(-569613354)
                        ActiveCabinet(
                            padding,
                            state.value,
                            vm,
                            context,
                            composer,
                            dirty and 0x0e,
                        )
                        composer.endReplaceGroup()
                    }
                    "pending" -> {
                        composer.startReplaceGroup(-569621467)
                        InfoBanner(
                            padding,
                            "На модерации",
                            "Ваша заявка проверяется. После одобрения появятся заказы и кнопка выхода на линию.",
                            composer,
                            0x1b0 or (dirty and 0x0e),
                        )
                        composer.endReplaceGroup()
                    }
                    "rejected" -> {
                        composer.startReplaceGroup(-569616769)
                        // An empty rejection reason from the server is shown as is; only null gets
                        // the placeholder.
                        val reason: String = me?.rejectionReason ?: "Причина не указана"
                        InfoBanner(
                            padding,
                            "Заявка отклонена",
                            reason,
                            composer,
                            dirty and 0x0e or 0x30,
                        )
                        composer.endReplaceGroup()
                    }
                    else -> {
                        // Same group key as the null-status branch, since both emit the identical
                        // banner.
                        composer.startReplaceGroup(-569611279)
                        InfoBanner(
                            padding,
                            "Профиль не найден",
                            "Профиль водителя не найден. Зарегистрируйтесь через сайт.",
                            composer,
                            0x1b0 or (dirty and 0x0e),
                        )
                        composer.endReplaceGroup()
                    }
                }
            } else {
                composer.startReplaceGroup(-569611279)
                InfoBanner(
                    padding,
                    "Профиль не найден",
                    "Профиль водителя не найден. Зарегистрируйтесь через сайт.",
                    composer,
                    dirty and 0x0e or 0x1b0,
                )
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
