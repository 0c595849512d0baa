package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of the See All button beside the Recent Transactions heading.
 */
object SeeAllLabel {
    /**
     * Callable only inside a RowScope, such as a button's content lambda.
     */
    @Composable
    fun RowScope.Content() {
        Text("See All")
    }
}
