/*
 * Supplies Cancel text with a RowScope receiver for the content slot of a text button.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CancelTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}
