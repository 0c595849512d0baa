/*
 * Chooses the account field's label from the shared transaction type, so it recomposes when the
 * type changes.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.TransactionType

/**
 * Label of the account field in AddTransactionDialog.
 */
internal class AccountFieldLabel(
    private val type: MutableState<TransactionType>
    ) {

    @Composable
    operator fun invoke() {
        // Only TRANSFER gets "From Account". Every other type gets plain "Account".
        Text(if (type.value == TransactionType.TRANSFER) "From Account" else "Account")
}
}
