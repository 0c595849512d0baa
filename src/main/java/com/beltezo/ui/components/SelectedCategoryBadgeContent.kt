/*
 * Shows the selected category as a 26 dp badge; reading the state during composition redraws it
 * when the selection changes.
 */
package com.beltezo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class SelectedCategoryBadgeContent(
    private val selectedCategoryState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        CategoryIconBadge(
            selectedCategoryState.value,
            26.dp
        )
    }
}
