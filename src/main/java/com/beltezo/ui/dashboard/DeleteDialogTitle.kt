/*
 * Renders the bold title that asks the user to confirm a transaction delete.
 */
package com.beltezo.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Title of the delete dialog.
 */
object DeleteDialogTitle {
    @Composable
    fun Content() {
        // Only the weight is set; size and color come from the surrounding text style.
        Text("Delete Transaction?", fontWeight = FontWeight.Bold)
    }
}
