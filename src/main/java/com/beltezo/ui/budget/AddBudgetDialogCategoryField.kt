/*
 * Shows a category picker inside an exposed dropdown box: a read-only text field displays the
 * current choice and anchors a menu of category names. The selection and the menu's open flag both
 * live in caller-owned MutableState, so the surrounding box opens the menu through
 * categoryExpanded and the caller reads selectedCategory after a pick.
 */
package com.beltezo.ui.budget

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.AddBudgetDialogCategoryField(
    selectedCategory: MutableState<String>,
    categoryExpanded: MutableState<Boolean>,
    availableCategories: List<String>,
    allCategories: List<String>
) {
    // Disabled and read-only with an empty onValueChange, so the value changes only through a menu
    // pick; menuAnchor places the menu against this field.
    OutlinedTextField(
        value = selectedCategory.value,
        onValueChange = {},
        label = { Text("Category") },
        trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        enabled = false,
        readOnly = true
    )
    ExposedDropdownMenu(
        expanded = categoryExpanded.value,
        onDismissRequest = { categoryExpanded.value = false }
    ) {
        // An empty availableCategories falls back to allCategories so the menu still offers
        // choices; if both lists are empty the menu has no items.
        val options = availableCategories.ifEmpty { allCategories }
        options.forEach { cat ->
            DropdownMenuItem(
                text = { Text(cat) },
                onClick = {
                    selectedCategory.value = cat
                    categoryExpanded.value = false
                }
            )
        }
    }
}
