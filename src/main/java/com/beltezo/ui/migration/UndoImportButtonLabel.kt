/*
 * Supplies bold button text for undoing an import, colored with the theme's error color.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The colorScheme is read inside the lambda, so the color follows whichever theme is active when
 * it composes.
 */
val UndoImportButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Undo Import", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
}
