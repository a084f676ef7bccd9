package kz.dorratia.driver

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario

/** Starts the app as Android does; close it (`use { }`) at the end of the test. */
fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** Waits until some node shows [text]; the app's requests run on OkHttp's own threads. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Puts [text] into the field labelled [label], in place of what it held. */
fun ComposeTestRule.enter(label: String, text: String) {
    // Replacing the text avoids appending to a value the field already holds.
    onNodeWithText(label).performTextReplacement(text)
}

/**
 * onNodeWithText fails when no node or more than one node shows the text.
 */
fun ComposeTestRule.click(text: String) {
    onNodeWithText(text).performClick()
}

/** Scrolls the screen's vertical list until [text] is in view (a lazy list composes only that part). */
fun ComposeTestRule.scrollTo(text: String) {
    // The vertical axis excludes horizontal scrollers. The match must be a single node.
    onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        .performScrollToNode(hasText(text))
}
