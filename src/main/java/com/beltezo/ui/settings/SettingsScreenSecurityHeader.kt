/*
 * Places the security section header, with a shield icon, into a lazy list item by calling
 * SectionHeader.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsScreenSecurityHeader() {
    SectionHeader("Security, PIN Lock & Privacy", Icons.Default.Shield)
}
