/*
 * Holds a fixed composable lambda that shows the bold text "Add Entry" in a slot that takes no
 * receiver.
 */
package com.beltezo.ui.udhar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object UdharAddEntryLabel {
    val content: @Composable () -> Unit = {
        Text("Add Entry", fontWeight = FontWeight.Bold)
    }
}
