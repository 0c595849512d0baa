/*
 * Holds a fixed composable lambda that shows the bold dialog title "Delete Loan Record?" in a slot
 * that takes no receiver.
 */
package com.beltezo.ui.udhar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object UdharDeleteDialogTitle {
    val content: @Composable () -> Unit = {
        Text("Delete Loan Record?", fontWeight = FontWeight.Bold)
    }
}
