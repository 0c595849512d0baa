/*
 * Picks the confirm button's text for the add/edit transaction dialog: editing shows one fixed
 * label, and otherwise the label follows the transaction type currently held in the shared state.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.TransactionType

internal class AddTransactionDialogButtonLabel internal constructor(
    internal val isEditing: Boolean,
    internal val typeState: MutableState<TransactionType>
) {
    @Composable
    fun invoke(
        rowScope: RowScope
    ) {
        Text(
            text = if (isEditing) "Save Changes"
            else when (typeState.value) {
                TransactionType.CREDIT -> "Add Income"
                TransactionType.DEBIT -> "Add Expense"
                TransactionType.TRANSFER -> "Confirm Transfer"
            }
        )
    }
}
