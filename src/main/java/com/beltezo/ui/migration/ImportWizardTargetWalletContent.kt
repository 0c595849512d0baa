/*
 * Renders the wizard step that chooses where imported entries land (a new dedicated wallet or an
 * existing account) and whether their amounts change that wallet's balance. All displayed values
 * come from `uiState`, and every user choice is written back through `viewModel` setters. Dialog,
 * dropdown and column-mapper visibility live in `MutableState` objects owned by the caller, so
 * this function only flips them. From the chosen wallet's balance and the caller-supplied
 * `selectedCredit` and `selectedDebit`, it projects a resulting balance and shows a warning when
 * adjusting would push it below zero.
 */
package com.beltezo.ui.migration

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.viewmodel.ImportSourceKind
import com.beltezo.viewmodel.ImportViewModel
import com.beltezo.viewmodel.ImportWizardUiState

/**
 * Extension on `ColumnScope`, so it must be called inside a `Column`; its own content sits in a
 * nested padded `Column`. `selectedCredit` and `selectedDebit` are used only for the balance
 * projection near the end.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.ImportWizardTargetWalletContent(
    viewModel: ImportViewModel,
    selectedCredit: Double,
    selectedDebit: Double,
    uiState: State<ImportWizardUiState>,
    showQuickAccountDialog: MutableState<Boolean>,
    accountExpanded: MutableState<Boolean>,
    showColumnMapper: MutableState<Boolean>
) {
    Column(
        modifier            = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Text("2. Target Wallet & Balance Sync", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The quick new-account shortcut appears only in existing-account mode, because a
            // dedicated wallet is described by the name and balance fields below instead.
            if (!uiState.value.createDedicatedWallet) {
                TextButton(
                    onClick = { showQuickAccountDialog.value = true },
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    NewAccountTextButtonContent()
                }
            }
        }

        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment     = Alignment.Top
        ) {
            // Both chips derive from the single `createDedicatedWallet` flag, so exactly one is
            // ever selected. The selected chip swaps its leading icon for a check mark.
            FilterChip(
                selected = uiState.value.createDedicatedWallet,
                onClick  = { viewModel.setCreateDedicatedWallet(true) },
                label    = { NewImportWalletTitle() },
                modifier = Modifier.weight(1f),
                leadingIcon = if (uiState.value.createDedicatedWallet) {
                    { CheckIcon() }
                } else {
                    { AccountWalletIcon() }
                }
            )
            // Mirror of the first chip: selected when `createDedicatedWallet` is false, and
            // clicking it sets the flag to false.
            FilterChip(
                selected = !uiState.value.createDedicatedWallet,
                onClick  = { viewModel.setCreateDedicatedWallet(false) },
                label    = { ExistingAccountTitle() },
                modifier = Modifier.weight(1f),
                leadingIcon = if (!uiState.value.createDedicatedWallet) {
                    { CheckIcon() }
                } else {
                    { AccountBalanceIcon() }
                }
            )
        }

        if (uiState.value.createDedicatedWallet) {
            OutlinedTextField(
                value           = uiState.value.newWalletName,
                onValueChange   = viewModel::setNewWalletName,
                modifier        = Modifier.fillMaxWidth(),
                label           = { WalletNameHint() },
                placeholder     = { WalletExampleHint() },
                leadingIcon     = { WalletIconRed() },
                singleLine      = true
            )
            // The opening balance is kept as raw text. It is parsed only for the projection
            // further down, where text that is not a number counts as 0.0.
            OutlinedTextField(
                value           = uiState.value.newWalletOpeningBalance,
                onValueChange   = viewModel::setNewWalletOpeningBalance,
                modifier        = Modifier.fillMaxWidth(),
                label           = { WalletBalanceLabel(uiState)() },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine      = true
            )
            val secondaryColor = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.6f)
            val shape = RoundedCornerShape(10.dp)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape    = shape,
                color    = secondaryColor
            ) {
                WalletBalanceHint(uiState)()
            }
        } else {
            // With no accounts there is nothing to pick, so the dropdown is replaced by a button
            // that opens the same quick-account dialog.
            if (!uiState.value.accounts.isEmpty()) {
                // Null when `selectedAccountId` matches no account; the selector receives that
                // null unchanged.
                val account = uiState.value.accounts.firstOrNull { it.id == uiState.value.selectedAccountId }
                ExposedDropdownMenuBox(
                    expanded         = accountExpanded.value,
                    onExpandedChange = { accountExpanded.value = it }
                ) {
                    // The selector's `invoke` runs with the selector as receiver, while the
                    // dropdown box's scope is still in effect around it. Expansion state is shared
                    // through `accountExpanded`.
                    with(AccountSelector(account, accountExpanded, uiState, viewModel)) { invoke() }
                }

            } else {
                OutlinedButton(
                    onClick  = { showQuickAccountDialog.value = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    CreateBankAccountFirstContent()
                }
            }
        }

        HorizontalDivider()
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // The explanatory line below switches text with the switch state, so it always
                // describes the current mode.
                Text("Adjust Balance From Entries", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Text(
                    text = if (uiState.value.adjustAccountBalance)
                        "Adds imported income & deducts expenses from this wallet's balance."
                    else
                        "Recommended for past expense logs: preserves your live balance cleanly without going negative.",
                    color    = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                    fontSize = 11.sp
                )
            }
            // Writes straight to the view model. The negative-balance warning below depends on
            // this flag.
            Switch(
                checked         = uiState.value.adjustAccountBalance,
                onCheckedChange = viewModel::setAdjustAccountBalance
            )
        }
        // Starting balance for the projection. In existing-account mode it is the selected
        // account's balance, or 0.0 if no account matches. In new-wallet mode it is the typed
        // opening balance, or 0.0 if that text does not parse.
        val balance: Double = if (!uiState.value.createDedicatedWallet) {
            val account = uiState.value.accounts.firstOrNull { it.id == uiState.value.selectedAccountId }
            account?.balance ?: 0.0
        } else {
            uiState.value.newWalletOpeningBalance.toDoubleOrNull() ?: 0.0
        }
        // Balance of the target wallet after applying the selected imported entries
        val projectedBalance = balance + selectedCredit - selectedDebit
        // Warns only when all three conditions hold: adjustment is on, the projection is below
        // zero, and there are parsed rows. For example, balance 100.0 with credit 20.0 and debit
        // 150.0 projects -30.0 and shows the warning; with adjustment off, nothing is shown.
        if (uiState.value.adjustAccountBalance && projectedBalance < 0.0 && !uiState.value.parsedRows.isEmpty()) {
            val errorColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.65f)
            val shape = RoundedCornerShape(10.dp)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape    = shape,
                color    = errorColor
            ) {
                // Receives the debit total, the starting balance and the projected result so the
                // warning can show all three.
                negativeBalanceWarning(selectedDebit, balance, projectedBalance)
            }
        }

        // The column mapper is offered only for CSV and XLSX sources. The button toggles the
        // caller-owned `showColumnMapper` flag.
        if (uiState.value.sourceKind == ImportSourceKind.CSV || uiState.value.sourceKind == ImportSourceKind.XLSX) {
            TextButton(
                onClick        = { showColumnMapper.value = !showColumnMapper.value },
                contentPadding = PaddingValues(0.dp)
            ) {
                columnMapperButtonLabel(showColumnMapper)
            }
            // The panel is animated in and out rather than removed abruptly, driven by the same
            // flag the button flips.
            AnimatedVisibility(visible = showColumnMapper.value) {
                columnMapperPanel(uiState, viewModel)
            }
        }
    }
}
