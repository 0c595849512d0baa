package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddTransactionDialogLambda17 : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
                                // Hint text only. It adds no characters to the entered note.
                                Text("Add comment or details...") 
                            
    }
}
