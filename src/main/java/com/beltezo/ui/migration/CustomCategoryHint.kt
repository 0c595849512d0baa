/*
 * Shows unstyled hint text inviting an optional custom category to be typed.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun CustomCategoryHint() {
    Text("Type Custom Category (optional)")
}
