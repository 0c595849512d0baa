/*
 * Renders the demo-data part of settings: a heading, a short description, and a row of two
 * buttons. One button seeds a year of sample data through the view model, and the other starts
 * clearing all data. Both buttons are disabled while the shared uiState reports isLoading.
 * Clearing data only writes to the caller-owned MutableState holders, so any confirmation or PIN
 * prompt is left to whatever observes them.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.beltezo.ui.theme.GullakRedPrimary
import com.beltezo.viewmodel.SettingsUiState
import com.beltezo.viewmodel.SettingsViewModel

/**
 * This composable writes both MutableState parameters but never reads or resets them, so resetting
 * them is left to the caller.
 */
@Composable
internal fun DemoDataSettingsContent(
    viewModel: SettingsViewModel,
    uiState: State<SettingsUiState>,
    pendingSensitiveAction: MutableState<SensitiveAction?>,
    showConfirmClearAll: MutableState<Boolean>,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("1-Year Realistic Financial Data", fontWeight = FontWeight.SemiBold)
        Text(
            "Seed 1 full year of realistic transactions (Salary, Rent, EMIs, Groceries, Zomato, Blinkit, Fuel, Transfers), 5 Bank Accounts, Budgets, and Splits to test and experience all features.",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
            style = MaterialTheme.typography.bodySmall,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // SeedOneYearDataFunction is called with the view model on each recomposition, and the
            // value it returns is used directly as the click handler.
            Button(
                onClick = SeedOneYearDataFunction(viewModel),
                modifier = Modifier.weight(1.25f),
                enabled = !uiState.value.isLoading,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = GullakRedPrimary,
                    contentColor = Color.White,
                ),
            ) {
                Text("Generate 1-Year Demo")
            }
            OutlinedButton(
                onClick = {
                    // With PIN lock on, clearing goes through PIN verification first
                    if (uiState.value.pinLockEnabled) {
                        // The lambda given to SensitiveAction sets the confirmation flag, so the
                        // clear-all confirmation appears only when that callback runs, not at the
                        // moment of the click.
                        pendingSensitiveAction.value = SensitiveAction(SensitiveAction.Kind.CLEAR_ALL_DATA) { showConfirmClearAll.value = true }
                    } else {
                        showConfirmClearAll.value = true
                    }
                },
                modifier = Modifier.weight(0.95f),
                enabled = !uiState.value.isLoading,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp),
            ) {
                Text("Clear All Data")
            }
        }
    }
}
