package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the delete dialog's Cancel button.
 */
object CancelLabel {
    @Composable
    fun RowScope.Content() {
        // Callable only within a RowScope, for example inside a button's content.
        Text("Cancel")
    }
}
