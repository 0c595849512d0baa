/*
 * Shows a delete button for one budget, tinted with the theme's error colour and white text.
 * Clicking it asks the view model to delete the target budget and then sets the shared
 * pending-deletion state back to null.
 */
package com.beltezo.ui.budget

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.beltezo.data.db.entities.Budget
import com.beltezo.viewmodel.BudgetViewModel

internal class BudgetDeleteButton(
    private val viewModel: BudgetViewModel,
    private val target: Budget,
    private val budgetToDelete: MutableState<Budget?>
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                viewModel.deleteBudget(target)
                budgetToDelete.value = null
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = Color.White
            ),
            content = { budgetDeleteLabel() }
        )
    }
}
