/*
 * Holds three stateless pieces of the home screen chrome: the driver status pill, the horizontal
 * promo row and the bottom navigation. Each takes plain values and callbacks and keeps no state of
 * its own, so the caller decides what is shown and what a tap does. The promo row opens nothing
 * itself: it passes a non-blank slide link to onClick.
 */
package kz.dorratia.driver.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kz.dorratia.driver.data.dto.PromoSlide

/** Driver status in the top bar: busy wins over on line / off line. */
@Composable
fun StatusPill(online: Boolean, busy: Boolean) {
    // Order of checks sets precedence: busy is tested first, so busy while offline still shows
    // "Занят". Only online=true with busy=false gives "На линии".
    val (label, background, foreground) = when {
        busy -> Triple("Занят", Color(0xFFFFB300), Color(0xFF212121))
        online -> Triple("На линии", Color(0xFF2E7D32), Color.White)
        else -> Triple("Офлайн", Color(0xFF616161), Color.White)
    }
    // The background is drawn before the padding, so the colour fills the padded area.
    // RoundedCornerShape(50) means 50 percent corners, which rounds the ends fully into a pill.
    Text(
        label,
        color = foreground,
        fontSize = 12.sp,
        modifier = Modifier
            .background(background, RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/** Promo slides in a horizontal row; a slide with a link opens it on tap. */
@Composable
fun PromoBanner(promos: List<PromoSlide>, onClick: (String) -> Unit) {
    // A lone slide takes the whole width; with more, the next one peeks in from the side.
    val widthFraction = if (promos.size == 1) 1f else 0.85f
    // The horizontal content padding keeps the first and last slides off the screen edges.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Slides are keyed by id so each keeps its item state when the list changes. LazyRow
        // throws on a duplicate key, so ids must be unique within promos.
        items(promos, key = { it.id }) { slide ->
            val link = slide.linkUrl?.takeIf { it.isNotBlank() }
            // fillParentMaxWidth takes the fraction of the row's own width. Only a slide with a
            // non-blank link gets a click handler.
            Card(
                modifier = Modifier
                    .fillParentMaxWidth(widthFraction)
                    .then(if (link != null) Modifier.clickable { onClick(link) } else Modifier),
            ) {
                Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Only a null imageUrl drops both the thumbnail and the gap after it.
                    if (slide.imageUrl != null) {
                        AsyncImage(
                            model = slide.imageUrl,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)),
                        )
                        Spacer(Modifier.width(10.dp))
                    }
                    Column {
                        // The title is cut to one line and the optional text to two, so cards keep
                        // a steady height.
                        Text(slide.title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        slide.text?.let {
                            Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}

/** Bottom bar of the active cabinet: each item opens its sheet, so none stays selected. */
@Composable
fun HelperBottomNav(onServices: () -> Unit, onAnalytics: () -> Unit) {
    // Both items pass selected = false, so neither is ever highlighted. A tap only runs the
    // callback.
    NavigationBar {
        NavigationBarItem(
            selected = false,
            onClick = onServices,
            icon = { Icon(Icons.Default.Build, contentDescription = null) },
            label = { Text("Услуги") },
        )
        NavigationBarItem(
            selected = false,
            onClick = onAnalytics,
            icon = { Icon(Icons.Default.DateRange, contentDescription = null) },
            label = { Text("Аналитика") },
        )
    }
}
