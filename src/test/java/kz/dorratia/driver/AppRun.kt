package kz.dorratia.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way Android does, here under Robolectric, against the API stand-in of stubs/:
 * launches MainActivity, writes a PNG of the screen that shows and prints the screen's texts. Not
 * one of the tests: README says how to start it. With -Dphone=+7... it first logs that driver in
 * through the login screen (the stand-in prints the SMS code).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The login screen is ready once its phone field shows.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Телефон").fetchSemanticsNodes().isNotEmpty() }
        System.getProperty("phone")?.let { phone ->
            compose.onNodeWithText("Телефон").performTextInput(phone)
            compose.onNodeWithText("Получить код").performClick()
            compose.waitUntil(10_000) { api.server.codeFor(phone) != null }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Код из SMS").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Код из SMS").performTextInput(api.server.codeFor(phone)!!)
            compose.onNodeWithText("Войти").performClick()
            // Login has finished when the phone field is gone.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Телефон").fetchSemanticsNodes().isEmpty() }
        }
        // A fixed pause lets requests started by the first screen answer before the picture is
        // taken.
        Thread.sleep(1_000)
        compose.waitForIdle()
        // Defaults to target/screen.png; -Dscreenshot=... overrides it.
        val png = File(System.getProperty("screenshot", "target/screen.png")).absoluteFile
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // Real pixels here depend on NATIVE graphics mode.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screen written to $png; its texts:")
        // The unmerged tree prints each text once at its own node, instead of merged into its
        // parent's.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        scenario.close()
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  " + it.text) }
        // Field contents are bracketed so they can be told apart from labels.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [" + it.text + "]") }
        node.children.forEach { printTexts(it) }
    }
}
