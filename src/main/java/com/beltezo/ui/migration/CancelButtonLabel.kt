/*
 * Supplies Cancel text with a RowScope receiver, matching the content slot of Material buttons.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}
