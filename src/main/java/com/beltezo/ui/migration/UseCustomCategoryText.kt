/*
 * Labels the confirm action for a custom category by quoting what the user typed.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Custom-category confirmation label used by [ImportWizardScreen]. */
class UseCustomCategoryText(private val customCatInput: MutableState<String>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Trimmed, so "  Gym " shows as Use "Gym".
        Text("Use \"${customCatInput.value.trim()}\"")
    }
}
