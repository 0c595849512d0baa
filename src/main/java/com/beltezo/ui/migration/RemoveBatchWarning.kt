/*
 * Shows the warning before deleting the last import batch, with the count of transactions that
 * batch added.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.beltezo.viewmodel.ImportWizardUiState

/** Batch deletion warning content used by [ImportWizardScreen]. */
class RemoveBatchWarning(private val uiState: State<ImportWizardUiState>) {
    @Composable
    operator fun invoke() {
        // Reading uiState.value here makes this text recompose when the count changes.
        Text("This removes all ${uiState.value.lastImportedCount} transactions added in your last import batch.")
    }
}
