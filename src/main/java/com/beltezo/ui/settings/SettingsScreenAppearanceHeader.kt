/*
 * Puts the appearance section header, with a palette icon, into a lazy list item by calling
 * SectionHeader.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SettingsScreenAppearanceHeader() {
    SectionHeader("Appearance & Theme", Icons.Default.Palette)
}
