/*
 * Places the SMS parser section header, with an auto-fix icon, into a lazy list item by calling
 * SectionHeader.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsScreenSmartSmsHeader() {
    SectionHeader("Smart Bank SMS Parser", Icons.Default.AutoFixHigh)
}
