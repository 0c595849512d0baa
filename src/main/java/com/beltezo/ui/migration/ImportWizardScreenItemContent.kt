package com.beltezo.ui.migration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.beltezo.migration.ImportedRowDraft
import com.beltezo.viewmodel.ImportViewModel

/**
 * The preview row of each ImportedRowDraft in the LazyColumn.
 *
 * Ticking the box toggles the row's selection; tapping the category marks the row as the one
 * whose category is being edited.
 */
class ImportWizardScreenItemContent(
    private val viewModel: ImportViewModel,
    private val items: List<ImportedRowDraft>,
    private val editingCategoryRow: MutableState<ImportedRowDraft?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
            // The index must lie within items, or the lookup throws.
            val draft = items[index]
            // Keyed on draft, so the lambda is rebuilt when this slot shows another row. A stale
            // lambda would keep marking the earlier row as the one being edited.
            val onCategoryClick = remember(draft) { { editingCategoryRow.value = draft } }
            ImportPreviewRow(
                draft = draft,
                onToggleSelected = { viewModel.toggleRowSelected(draft.tempId) },
                onCategoryClick = onCategoryClick
            )
    }
}
