package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsUdharScreen4 {
    /**
     * The RowScope receiver means this can only fill a Row-scoped slot, such as button content.
     */
    val lambda: @Composable RowScope.() -> Unit = {
        Text("Delete")
    }
}
