/*
 * Shows a small explanatory line whose wording switches on the adjustAccountBalance flag in the
 * import wizard state. Because uiState.value is read inside composition, the text recomposes when
 * that flag changes.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.viewmodel.ImportWizardUiState

// Hint text for wallet balance. Explains opening vs live balance.
class WalletBalanceHint(
    private val uiState: State<ImportWizardUiState>
) {
    /**
     * Takes no parameters; the output depends only on the state held from construction.
     */
    @Composable
    operator fun invoke() {
        // True picks the formula text, for example opening 1000 plus income 500 minus expenses 200
        // ends at 1300; false picks the live-balance text.
        Text(
            text = if (uiState.value.adjustAccountBalance) "Final wallet balance = Opening Balance + Income − Expenses. Rename anytime in Accounts."
            else "Logs all past entries cleanly while keeping this wallet at your current live balance (no negative balance). Rename anytime in Accounts.",
            modifier = Modifier.padding(10.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 11.sp
        )
    }
}
