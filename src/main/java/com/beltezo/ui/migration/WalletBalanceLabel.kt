package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.beltezo.viewmodel.ImportWizardUiState

// Label for wallet balance field; shows opening or live label depending on adjustAccountBalance.
class WalletBalanceLabel(
    private val uiState: State<ImportWizardUiState>
) {
    @Composable
    operator fun invoke() {
        // Reading uiState.value during composition means flipping adjustAccountBalance recomposes
        // this label with the other text.
        Text(
            text = if (uiState.value.adjustAccountBalance)
                "Opening Balance Before History (₹)"
            else
                "Current Live Balance (₹, optional)"
        )
    }
}
