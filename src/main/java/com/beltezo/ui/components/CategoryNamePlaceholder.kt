/*
 * Draws the fixed prompt text for a category name, with examples.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val categoryNamePlaceholder: @Composable
() -> Unit = { Text("Category Name (e.g. Tiffin, Laundry)")
}
