/*
 * Wraps the target-wallet section of the import wizard in a full-width card with 16 dp rounded
 * corners. It passes every constructor value unchanged to ImportWizardTargetWalletContent. The
 * three mutable flags are shared with the caller, so a write by either side is seen by the other.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.viewmodel.ImportViewModel
import com.beltezo.viewmodel.ImportWizardUiState

// Composable class for wallet card content.
class WalletCard(
    private val viewModel: ImportViewModel,
    private val selectedCredit: Double,
    private val selectedDebit: Double,
    private val uiState: State<ImportWizardUiState>,
    private val showQuickAccountDialog: MutableState<Boolean>,
    private val accountExpanded: MutableState<Boolean>,
    private val showColumnMapper: MutableState<Boolean>
) {
    /**
     * Declared as an extension on LazyItemScope, so it is called from inside a lazy list item,
     * though the body never uses that scope.
     */
    @Composable
    fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp)
        ) {
            // Arguments are positional, so their order must match the parameter order of
            // ImportWizardTargetWalletContent.
            ImportWizardTargetWalletContent(
                viewModel,
                selectedCredit,
                selectedDebit,
                uiState,
                showQuickAccountDialog,
                accountExpanded,
                showColumnMapper
            )
        }
    }
}
