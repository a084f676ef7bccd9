package kz.dorratia.driver.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kz.dorratia.driver.data.dto.SiteBlock
import java.io.File

// Content of the premium profile sheet opened from the home screen.
internal class PremiumSheetContent(
    private val vm: HomeViewModel,
    private val context: Context,
    private val state: State<HomeUiState>,
    private val openSheet: MutableState<BottomTab?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The state is read on each recomposition, so the sheet follows every update of
        // HomeUiState; a null me leaves premiumPlan null.
        val me = state.value.me
        val premiumPlan = me?.premiumPlan
        val site = state.value.site
        val siteLoading = state.value.siteLoading
        val siteSaving = state.value.siteSaving
        // Remembered on vm so the sheet receives the same callback instance across recompositions
        // instead of a new lambda each time.
        val onSaveSite: (Boolean, String, String, Map<String, String>, List<SiteBlock>) -> Unit =
            remember(vm) {
                { websiteEnabled: Boolean,
                  websiteSlug: String,
                  websiteAbout: String,
                  websiteContacts: Map<String, String>,
                  websiteBlocks: List<SiteBlock> ->
                    vm.saveSite(websiteEnabled, websiteSlug, websiteAbout, websiteContacts, websiteBlocks)
                }
            }
        val onUploadWork: (File) -> Unit = remember(vm) { { file: File -> vm.uploadWork(file) } }
        val onUploadAvatar: (File) -> Unit = remember(vm) { { file: File -> vm.uploadAvatar(file) } }
        val onDeleteWork: (String) -> Unit = remember(vm) { { id: String -> vm.deleteWork(id) } }
        // Any exception from startActivity, such as no app able to handle the URL, is swallowed
        // and nothing is shown.
        val onOpenLink: (String) -> Unit = remember(context) {
            { url: String ->
                // Failures to open the link are ignored.
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }
        // Setting the open sheet to null is what closes this sheet; remember has no key because
        // the state holder itself stays the same.
        val onClose: () -> Unit = remember { { openSheet.value = null } }
        PremiumProfileSheet(
            premiumPlan,
            site,
            siteLoading,
            siteSaving,
            onSaveSite,
            onUploadWork,
            onUploadAvatar,
            onDeleteWork,
            onOpenLink,
            onClose
        )
    }
}
