/*
 * Produces the confirm button for deleting a split. Pressing it asks the view model to delete the
 * given split, then clears the shared pending-delete selection. The button uses the theme's error
 * color.
 */
package com.beltezo.ui.split

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.Split
import com.beltezo.viewmodel.SplitViewModel

internal fun splitDeleteButton(
    target: Split,
    viewModel: SplitViewModel,
    selectedSplitToDelete: MutableState<Split?>
): @Composable () -> Unit {
    return {
        // The selection is set to null only after the delete call, so no split stays marked as
        // pending once the button has been pressed.
        Button(
            onClick = {
                viewModel.deleteSplit(target)
                selectedSplitToDelete.value = null
            },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
        ) {
            Text("Delete")
        }
    }
}
