package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddTransactionDialogLambda16 : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
                            // Label text only. The word optional here enforces no validation.
                            Text("Note / Description (optional)")
                        
    }
}
