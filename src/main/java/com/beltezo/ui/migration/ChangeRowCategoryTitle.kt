/*
 * Shows the heading text Change Row Category in bold at the theme's default size, with no other
 * styling.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun ChangeRowCategoryTitle() {
    Text(
        text = "Change Row Category",
        fontWeight = FontWeight.Bold,
    )
}
