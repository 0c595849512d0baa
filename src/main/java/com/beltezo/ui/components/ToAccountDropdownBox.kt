/*
 * Renders an exposed dropdown for picking a destination account. A read-only field shows the
 * chosen account as "name (bank)", or a prompt when none is chosen, and anchors a menu listing the
 * accounts. The menu leaves out the account whose id matches the source selection. The open state
 * is one caller-owned flag: the box toggles it, dismissing clears it, and choosing an item stores
 * the account and clears it. The source selection is read whenever the menu content composes, so
 * the offered choices follow later changes to the source.
 */
package com.beltezo.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.beltezo.data.db.entities.Account

internal class ToAccountDropdownBox(
    private val toAccountDropdownState: MutableState<Boolean>,
    private val selectedToAccountState: MutableState<Account?>,
    private val accounts: List<Account>,
    private val selectedAccountState: MutableState<Account?>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope
    ) {
        // The box reports the expansion it wants, and that value goes straight into the flag, so
        // tapping the anchor opens or closes the menu.
        ExposedDropdownMenuBox(
            expanded = toAccountDropdownState.value,
            onExpandedChange = { expanded: Boolean ->
                toAccountDropdownState.value = expanded
            },
            modifier = Modifier
        ) {
            // For example, an account named Savings at bank Acme shows as "Savings (Acme)"; a null
            // selection shows the prompt text.
            val selectedToAccount = selectedToAccountState.value?.let { "${it.name} (${it.bank})" } ?: "Select Destination Account"
            // The field ignores edits and is read-only, so its text changes only through the
            // destination state; menuAnchor makes it the anchor the menu opens from.
            OutlinedTextField(
                value = selectedToAccount,
                onValueChange = {},
                readOnly = true,
                label = {
                    Text("To Account")
                },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.AccountBox,
                        contentDescription = selectedToAccountState.value?.name
                    )
                },
                trailingIcon = {
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null
                    )
                },
                modifier = Modifier.fillMaxWidth().menuAnchor()
            )
            // With no source selected the id check never matches, so every account is listed;
            // otherwise only the account with the source's id is dropped.
            ExposedDropdownMenu(
                expanded = toAccountDropdownState.value,
                onDismissRequest = { toAccountDropdownState.value = false }
            ) {
                // Only accounts other than the selected source account can be the destination
                val list: List<Account> = accounts.filter { account ->
                    selectedAccountState.value?.id != account.id
                }
                // Choosing an item stores the whole Account object, not just its id, and closes
                // the menu.
                list.forEach { acc ->
                    DropdownMenuItem(
                        text = {
                            Text("${acc.name} (${acc.bank})")
                        },
                        onClick = {
                            selectedToAccountState.value = acc
                            toAccountDropdownState.value = false
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.AccountBox,
                                contentDescription = acc.name
                            )
                        }
                    )
                }
            }
        }
    }
}
