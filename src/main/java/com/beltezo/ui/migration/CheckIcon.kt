package com.beltezo.ui.migration

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shrunk to 16dp from Icon's 24dp default; with no contentDescription, screen readers skip it.
 */
private val CheckIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp))
}
