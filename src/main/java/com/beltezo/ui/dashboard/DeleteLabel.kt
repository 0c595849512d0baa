package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of a recent transaction's Delete button.
 */
object DeleteLabel {
    @Composable
    fun RowScope.Content() {
        // The RowScope receiver ties this label to a Row-scoped slot, like a button.
        Text("Delete")
    }
}
