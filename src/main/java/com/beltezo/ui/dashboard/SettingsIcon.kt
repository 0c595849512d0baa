package com.beltezo.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon of the top bar's Settings button.
 */
object SettingsIcon {
    @Composable
    fun Content() {
        // The second positional argument is contentDescription, which accessibility services read
        // aloud.
        Icon(Icons.Default.Settings, "Settings")
    }
}
