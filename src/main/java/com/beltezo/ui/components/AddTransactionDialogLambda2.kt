package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddTransactionDialogLambda2 : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
                            // Label text only. It places no limit on the amount entered.
                            Text("Amount")
                        
    }
}
