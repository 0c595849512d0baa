/*
 * Shows a button in the theme's error colour that asks the dashboard view model to delete one
 * transaction. It then nulls the shared Compose state, so anything reading that state recomposes.
 */
package com.beltezo.ui.dashboard

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.Transaction
import com.beltezo.viewmodel.DashboardViewModel

// Deletes the pending transaction and clears the pending-delete state.
@Composable
fun DeleteTransactionButton(model: DashboardViewModel, txn: Transaction, transactionToDelete: MutableState<Transaction?>) {
    // The click deletes the txn argument, not the transactionToDelete value. The state is cleared
    // only after deleteTransaction returns.
    Button(
        onClick = { model.deleteTransaction(txn); transactionToDelete.value = null },
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        content = { Text("Delete") }
    )
}
