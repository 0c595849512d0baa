/*
 * Builds the top row of a lazy list's transactions section, with a bold count of parsed rows at
 * the start and selection actions at the end. The count reads `uiState` during composition, so it
 * updates when the state changes. `duplicateCount` is fixed for each instance, so a different
 * value needs a new instance.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.viewmodel.ImportViewModel
import com.beltezo.viewmodel.ImportWizardUiState

/**
 * Header of the transaction rows: the number of parsed transactions and the selection buttons.
 *
 * Holds one or two TextButtons: the first always shows, the second only when duplicateCount > 0.
 */
internal class ImportWizardTransactionsHeader(
    private val uiState: State<ImportWizardUiState>,
    private val viewModel: ImportViewModel,
    private val duplicateCount: Int,
) {
    /**
     * Needs a LazyItemScope receiver, so it is called from within a lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
            // SpaceBetween pushes the count to the start and the button group to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For example, 12 parsed rows show "Transactions (12)".
                Text("Transactions (${uiState.value.parsedRows.size})", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(
                        onClick = viewModel::selectAllRows,
                        contentPadding = PaddingValues(horizontal = 8.dp)
                    ) { Text("Select All", fontSize = 12.sp) }
                    // With `duplicateCount` 0, only Select All appears; with 3, both buttons show.
                    if (duplicateCount > 0) {
                        TextButton(
                            onClick = viewModel::selectAllNonDuplicates,
                            contentPadding = PaddingValues(horizontal = 8.dp)
                        ) { Text("Unselect Duplicates", fontSize = 12.sp) }
                    }
                }
            }
    }
}
