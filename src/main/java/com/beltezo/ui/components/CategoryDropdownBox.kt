/*
 * Renders a read-only category field that opens an exposed dropdown listing activeCategories. Open
 * and closed state lives in categoryDropdown. Its value is the field text, and
 * showCreateCategoryDialog is shared with the caller, so the caller and the menu content see the
 * same values.
 */
package com.beltezo.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * Holds caller-owned states; this class only reads them or passes them down, so their lifetime
 * belongs to whoever created them.
 */
internal class CategoryDropdownBox(
    private val categoryDropdown: MutableState<Boolean>,
    private val selectedCategory: MutableState<String>,
    private val activeCategories: List<String>,
    private val showCreateCategoryDialog: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, ) {
        // Tapping the anchor reports the new expanded value through onExpandedChange. The field
        // therefore needs no click handler of its own.
        ExposedDropdownMenuBox(
            expanded = categoryDropdown.value,
            onExpandedChange = { toggle -> categoryDropdown.value = toggle },
        ) {
            // Typing is disabled and onValueChange ignores input, so the text changes only when
            // selectedCategory is written elsewhere.
            OutlinedTextField(
                value = selectedCategory.value,
                onValueChange = {},
                readOnly = true,
                label = { Text("Category") },
                leadingIcon = {
                    SelectedCategoryBadgeContent(selectedCategory)()
                },
                trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
            )
            // This composable is only reachable inside the ExposedDropdownMenuBox scope.
            // Dismissing by tapping outside sets the shared flag to false rather than toggling it.
            ExposedDropdownMenu(
                expanded = categoryDropdown.value,
                onDismissRequest = { categoryDropdown.value = false },
            ) {
                // The content receives the same state objects, so choosing an entry can update the
                // selection, close the menu or raise the create dialog. It is invoked with this
                // menu's column scope.
                CategoryDropdownMenuContent(
                    activeCategories = activeCategories,
                    selectedCategoryState = selectedCategory,
                    categoryDropdownState = categoryDropdown,
                    showCreateCategoryDialogState = showCreateCategoryDialog,
                )(this)
            }
        }
    }
}
