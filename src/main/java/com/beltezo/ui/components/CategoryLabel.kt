/*
 * Composable lambda drawing the plain text Category with default styling.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val categoryLabel: @Composable
() -> Unit = { Text("Category")
}
