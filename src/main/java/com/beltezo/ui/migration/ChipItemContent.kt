/*
 * Shows one category from the list as a filter chip for the row being edited. A tap saves that
 * category through the view model by the row's tempId, then sets the shared editing row to null to
 * close the picker.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.migration.ImportedRowDraft
import com.beltezo.ui.components.CategoryIconBadge
import com.beltezo.viewmodel.ImportViewModel

/** Category chip content used by [ImportWizardScreen]. */
class ChipItemContent(
    private val items: List<String>,
    private val row: ImportedRowDraft,
    private val viewModel: ImportViewModel,
    private val editingCategoryRow: MutableState<ImportedRowDraft?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must be within items, so the list's item count must equal items.size.
        val cat = items[index]
        // Selection ignores case, so "food" matches a stored "Food".
        FilterChip(
            selected = row.category.equals(cat, ignoreCase = true),
            onClick = { viewModel.updateRowCategory(row.tempId, cat); editingCategoryRow.value = null },
            label = { Text(cat, fontSize = 11.sp) },
            leadingIcon = { CategoryIconBadge(cat, 18.dp) },
        )
    }
}
