package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddTransactionDialogLambda14 : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
                                // Placeholder text is only displayed and supplies no value to the
                                // field.
                                Text("e.g. Swiggy, Amazon, Metro") 
                            
    }
}
