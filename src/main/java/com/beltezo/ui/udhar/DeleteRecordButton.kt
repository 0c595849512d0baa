/*
 * Shows a red "Delete" button for one UdharRecord. A click asks UdharViewModel to delete that
 * record and then sets the shared deleteConfirmTarget state to null.
 */
package com.beltezo.ui.udhar

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.beltezo.data.db.entities.UdharRecord
import com.beltezo.viewmodel.UdharViewModel

/**
 * target is fixed when the class is built, so a click deletes that record even if deleteConfirmTarget
 * changes.
 */
class DeleteRecordButton(
    private val viewModel: UdharViewModel,
    private val target: UdharRecord,
    private val deleteConfirmTarget: MutableState<UdharRecord?>
) {
    /**
     * Because invoke is an operator, an instance can be called like a composable function, as
     * deleteButton().
     */
    @Composable
    operator fun invoke() {
        // The delete request comes first. Clearing deleteConfirmTarget afterwards means the shared
        // state no longer points at the record that was just deleted.
        Button(
            onClick = {
                viewModel.deleteRecord(target)
                deleteConfirmTarget.value = null
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = Color.White
            )
        ) {
            Text("Delete")
        }
    }
}
