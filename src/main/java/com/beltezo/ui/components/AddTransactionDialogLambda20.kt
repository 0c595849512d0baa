package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddTransactionDialogLambda20 : @Composable (RowScope.() -> Unit) {
    @Composable
    override fun invoke(p1: RowScope) {
            // Label only. The confirming action belongs to whichever button renders this content.
            Text("OK")
        
    }
}
