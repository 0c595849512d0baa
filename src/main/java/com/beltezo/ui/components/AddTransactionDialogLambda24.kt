package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddTransactionDialogLambda24 : @Composable (RowScope.() -> Unit) {
    @Composable
    override fun invoke(p1: RowScope) {
            // Label only. The dismiss behavior belongs to whichever button hosts this content.
            Text("Cancel")
        
    }
}
