/*
 * Wraps composable content in MaterialTheme with the light scheme above, so only primary and
 * onPrimary differ from Material 3's light defaults.
 */
package kz.dorratia.driver.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Светлая схема; основной цвет — синий цвет иконки приложения (ic_launcher_background). */
private val LightColors = lightColorScheme(
    primary = Color(0xFF1E4FA3),
    onPrimary = Color.White,
)

@Composable
fun DorraTiaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
