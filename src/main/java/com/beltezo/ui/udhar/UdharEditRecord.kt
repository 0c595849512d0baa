/*
 * Callback that puts its record into the shared editingRecord state, then sets the flag that shows
 * the add/edit dialog.
 */
package com.beltezo.ui.udhar

import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.UdharRecord

private class UdharEditRecord(
    private val record: UdharRecord,
    private val editingRecord: MutableState<UdharRecord?>,
    private val showAddEditDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingRecord.value = record
        showAddEditDialog.value = true
    }
}
