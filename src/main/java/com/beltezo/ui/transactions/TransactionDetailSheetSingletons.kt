/*
 * Holds fixed pieces of the transaction detail sheet as shared composable lambdas: the title,
 * section headers, a tag-library heading, a delete label and a close icon. Each field is built
 * once when the object is first accessed, and the same instance is then reused everywhere. This
 * works because no body captures an outside value. Theme colors and sizes are read inside the
 * bodies, so they are resolved against the current MaterialTheme each time the lambda is
 * composed, not when the field is created.
 */
package com.beltezo.ui.transactions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object TransactionDetailSheetSingletons {
    /**
     * Sheet title in bold. A new TextStyle is built with only the weight and titleLarge's font
     * size, so other titleLarge attributes such as line height are not applied.
     */
    internal val sheetTitle: @Composable () -> Unit = {
        Text(
            text = "Transaction Details",
            style = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = MaterialTheme.typography.titleLarge.fontSize
            ),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    internal val emptySlot: @Composable () -> Unit = {
    }

    /**
     * Section header: semibold at bodySmall size, 0.5 sp letter spacing, and the primary color at
     * 0.8 alpha. notesHeader and locationHeader repeat this exact style for Notes and Location, so a style
     * change must be made in all three. The tag header-Tags lets UI tests find this node.
     */
    internal val tagsHeader: @Composable () -> Unit = {
        Text(
            text = "Tags",
            style = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = MaterialTheme.typography.bodySmall.fontSize,
                letterSpacing = 0.5.sp
            ),
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
            modifier = Modifier.testTag("header-Tags")
        )
    }

    /**
     * Notes header in the shared header style, tagged header-Notes for tests.
     */
    internal val notesHeader: @Composable () -> Unit = {
        Text(
            text = "Notes",
            style = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = MaterialTheme.typography.bodySmall.fontSize,
                letterSpacing = 0.5.sp
            ),
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
            modifier = Modifier.testTag("header-Notes")
        )
    }

    /**
     * Location header in the same style, typed with a RowScope receiver so it fits slots that take
     * row content. The receiver is ignored.
     */
    internal val locationHeader: @Composable RowScope.() -> Unit = {
        Text(
            text = "Location",
            style = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = MaterialTheme.typography.bodySmall.fontSize,
                letterSpacing = 0.5.sp
            ),
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
            modifier = Modifier.testTag("header-Location")
        )
    }

    /**
     * Bold heading at titleMedium size for choosing a tag library, given as row content.
     */
    internal val chooseTagLibraryTitle: @Composable RowScope.() -> Unit = {
        Text(
            text = "Choose Tag Library",
            style = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = MaterialTheme.typography.titleMedium.fontSize
            ),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Uses the same style as chooseTagLibraryTitle, with only the wording changed to New tag.
     */
    internal val newTagTitle: @Composable RowScope.() -> Unit = {
        Text(
            text = "New tag",
            style = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = MaterialTheme.typography.titleMedium.fontSize
            ),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Compact delete label: a 15 dp outline trash icon, a 4 dp gap, then 12 sp text on one line,
     * placed left to right by the enclosing row. The icon has no content description, so screen
     * readers announce only the Delete text.
     */
    internal val deleteButtonLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(15.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = "Delete", fontSize = 12.sp, maxLines = 1)
    }

    /**
     * Icon-only close content. It carries the description Close because no text label sits beside
     * it for screen readers.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close"
        )
    }
}
