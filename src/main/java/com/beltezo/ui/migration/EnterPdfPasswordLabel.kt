/*
 * Supplies a bold heading text as a no-argument composable lambda, suited to a title slot.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val EnterPdfPasswordLabel: @Composable () -> Unit = {
    Text("Enter PDF Password", fontWeight = FontWeight.Bold)
}
