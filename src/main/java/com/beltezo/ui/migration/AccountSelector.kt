/*
 * Renders a read-only field showing the chosen account, with a menu below it that lists every
 * account in the import wizard state. Picking an item sends that account's id to the view model
 * and closes the menu. Closing works by writing false to the expanded flag, which the caller
 * shares. The selected account is fixed when the object is built, so the field shows a new choice
 * only after the caller builds a new instance.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account
import com.beltezo.ui.components.BankLogoBadge
import com.beltezo.viewmodel.ImportViewModel
import com.beltezo.viewmodel.ImportWizardUiState

// Composable class for account selector dropdown.
@OptIn(ExperimentalMaterial3Api::class)
class AccountSelector(
    private val selectedAcc: Account?,
    private val accountExpanded: MutableState<Boolean>,
    private val uiState: State<ImportWizardUiState>,
    private val viewModel: ImportViewModel
) {
    /**
     * Declared as an extension on the dropdown box scope so that menuAnchor and
     * ExposedDropdownMenu resolve; it can only be called inside an ExposedDropdownMenuBox block.
     */
    @Composable
    operator fun ExposedDropdownMenuBoxScope.invoke() {
        // With no selected account the field falls back to the prompt text; otherwise, for
        // example, name "Main" and bank "Acme" give "Main (Acme)".
        val selectedName = selectedAcc?.let { "${it.name} (${it.bank})" } ?: "Choose Account"
        // onValueChange ignores input because the field is read-only and serves only as the menu
        // anchor; the leading logo appears only when an account is selected.
        OutlinedTextField(
            value = selectedName,
            onValueChange = {},
            readOnly = true,
            label = { Text("Import Into Account") },
            trailingIcon = {
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            },
            leadingIcon = {
                selectedAcc?.let { BankLogoBadge(bankName = it.bank, size = 24.dp) }
            },
            modifier = Modifier.fillMaxWidth().menuAnchor()
        )

        // Visibility follows the shared expanded flag, and dismissing by tapping outside clears
        // it.
        ExposedDropdownMenu(
            expanded = accountExpanded.value,
            onDismissRequest = { accountExpanded.value = false }
        ) {
            // The account list is read from state during composition; an empty list yields an
            // empty menu.
            uiState.value.accounts.forEach { acc ->
                DropdownMenuItem(
                    text = { Text("${acc.name} (${acc.bank})") },
                    leadingIcon = {
                        BankLogoBadge(bankName = acc.bank, size = 24.dp)
                    },
                    onClick = {
                        viewModel.selectAccount(acc.id)
                        accountExpanded.value = false
                    }
                )
            }
        }
    }
}
