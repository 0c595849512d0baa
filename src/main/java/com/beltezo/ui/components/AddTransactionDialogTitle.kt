/*
 * Builds the header row of the add/edit transaction dialog from two inputs: whether an existing
 * transaction is being edited, and the selected type in typeState. The type alone picks the icon
 * and its tint. The edit flag and the type together pick the title, so six title strings cover
 * every combination. Because typeState.value is read during composition, switching type redraws
 * the icon, colour and title together.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ui.theme.BlueTransfer
import com.beltezo.ui.theme.GreenCredit
import com.beltezo.ui.theme.RedDebit

internal class AddTransactionDialogTitle internal constructor(
    internal val isEditing: Boolean,
    internal val typeState: MutableState<TransactionType>
) {
    // Dialog title row: type icon in the type's colour followed by the title text.
    @Composable
    fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = when (typeState.value) {
                    TransactionType.CREDIT -> Icons.Default.ArrowDownward
                    TransactionType.DEBIT -> Icons.Default.ArrowUpward
                    TransactionType.TRANSFER -> Icons.Default.SwapHoriz
                },
                contentDescription = null,
                tint = when (typeState.value) {
                    TransactionType.CREDIT -> GreenCredit
                    TransactionType.DEBIT -> RedDebit
                    TransactionType.TRANSFER -> BlueTransfer
                }
            )
            // Declared as a val and assigned once in each branch, so the compiler checks that
            // every path sets it. For example, editing a DEBIT yields "Edit Expense", and adding a
            // TRANSFER yields "Transfer Money".
            val title: String
            if (isEditing) {
                title = when (typeState.value) {
                    TransactionType.CREDIT -> "Edit Income"
                    TransactionType.DEBIT -> "Edit Expense"
                    TransactionType.TRANSFER -> "Edit Transfer"
                }
            } else {
                title = when (typeState.value) {
                    TransactionType.CREDIT -> "Add Income"
                    TransactionType.DEBIT -> "Add Expense"
                    TransactionType.TRANSFER -> "Transfer Money"
                }
            }
            Text(title, fontWeight = FontWeight.Bold)
        }
    }
}
