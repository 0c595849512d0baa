/*
 * Supplies a bold title text as a no-argument composable lambda for slot parameters.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val QuickAddAccountLabel: @Composable () -> Unit = {
    Text("Quick Add Account", fontWeight = FontWeight.Bold)
}
