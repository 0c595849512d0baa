/*
 * Binds one row of a lazy list to a UdharCard by taking the record at the given index and building
 * the card's callbacks. The payment, edit and delete callbacks only write the record into shared
 * MutableState holders, while the toggle calls viewModel.markSettled directly.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.beltezo.data.db.entities.UdharRecord
import com.beltezo.viewmodel.UdharViewModel

class UdharRecordItem(
    private val items: List<UdharRecord>,
    private val paymentTarget: MutableState<UdharRecord?>,
    private val viewModel: UdharViewModel,
    private val editingRecord: MutableState<UdharRecord?>,
    private val showAddEditDialog: MutableState<Boolean>,
    private val deleteConfirmTarget: MutableState<UdharRecord?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val record = items[index]
        // Callbacks that only capture the record and state holders are remembered per record
        val onPayment = remember(record) { { paymentTarget.value = record } }
        // This callback is not remembered, so each recomposition creates a new lambda.
        val onToggle = { viewModel.markSettled(record) }
        // Keyed on record, so the lambda is rebuilt only when this row's record changes.
        val onEdit = remember(record) {
            {
                // One click sets both the record to edit and the dialog flag.
                editingRecord.value = record
                showAddEditDialog.value = true
            }
        }
        val onDelete = remember(record) { { deleteConfirmTarget.value = record } }
        UdharCard(
            record,
            onPayment,
            onToggle,
            onEdit,
            onDelete
        )
    }
}
