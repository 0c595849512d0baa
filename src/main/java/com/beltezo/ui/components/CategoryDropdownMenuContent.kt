/*
 * Builds the body of a category dropdown menu: one item per active category, a divider, then a
 * "Create Category" entry. Every state holder is passed in by the caller, so this content only
 * writes to them and the caller decides what those writes show. Picking a category stores its name
 * as the selection and clears the open-menu flag. The create entry clears that same flag and sets
 * the dialog flag instead.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class CategoryDropdownMenuContent(
    private val activeCategories: List<String>,
    private val selectedCategoryState: MutableState<String>,
    private val categoryDropdownState: MutableState<Boolean>,
    private val showCreateCategoryDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope
    ) {
        // Items follow the list's order; an empty list leaves only the divider and the create
        // entry.
        activeCategories.forEach { cat ->
            DropdownMenuItem(
                text = {
                    Text(cat)
                },
                onClick = {
                    selectedCategoryState.value = cat
                    categoryDropdownState.value = false
                },
                leadingIcon = {
                    CategoryIconBadge(
                        cat,
                        26.dp
                    )
                }
            )
        }
        HorizontalDivider()
        // One click closes the menu and raises the dialog flag, so the dropdown is not left open
        // behind the create-category dialog.
        DropdownMenuItem(
            text = {
                Text("Create Category")
            },
            onClick = {
                categoryDropdownState.value = false
                showCreateCategoryDialogState.value = true
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = null
                )
            }
        )
    }
}
