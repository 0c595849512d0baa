package com.beltezo.ui.udhar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsUdharScreen32 {
    /**
     * Bold weight only; size and color come from the surrounding text style.
     */
    val lambda: @Composable () -> Unit = {
        Text("Add Entry", fontWeight = FontWeight.Bold)
    }
}
