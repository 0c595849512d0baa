/*
 * Renders a read-only bank picker inside an exposed dropdown box. The text field shows the current
 * bank id and its logo, and the menu lists every entry of BANK_OPTIONS with its brand name and id.
 * All state lives in caller-owned MutableState holders. Picking an item writes the bank, may
 * rewrite the account name, and closes the menu. The receiver scope supplies menuAnchor and
 * ExposedDropdownMenu.
 */
package com.beltezo.ui.accounts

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.ui.components.BankLogoBadge
import com.beltezo.ui.components.getBankBrand

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.AddAccountBankField(
    selectedBank: MutableState<String>,
    dropdownOpen: MutableState<Boolean>,
    name: MutableState<String>,
) {
      // The field ignores typed input, so the bank changes only through menu clicks. menuAnchor
      // positions the menu against this field.
      OutlinedTextField(
        value = selectedBank.value,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        readOnly = true,
        label = { Text("Bank") },
        leadingIcon = { BankLogoBadge(selectedBank.value, size = 26.dp) },
        trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
      )
      // The menu follows dropdownOpen, and this code only ever sets it to false, on dismissal or
      // after a click.
      ExposedDropdownMenu(
        expanded = dropdownOpen.value,
        onDismissRequest = { dropdownOpen.value = false },
        content = {
          BANK_OPTIONS.forEach { bankId ->
            val brand = getBankBrand(bankId)
            DropdownMenuItem(
              text = { Text("${brand.name} ($bankId)") },
              onClick = {
                selectedBank.value = bankId
                // Only replace a name that is empty or still looks auto-generated
                if (name.value.isBlank() || name.value.endsWith("Account") || name.value.endsWith("Savings")) {
                  // For example, with bank "ABC" chosen, a name of "Checking Account" becomes "ABC
                  // Savings", while "Main" is kept. A typed name that happens to end in "Account"
                  // or "Savings" is replaced too.
                  name.value = "$bankId Savings"
                }
                dropdownOpen.value = false
              },
              leadingIcon = { BankLogoBadge(bankId, size = 26.dp) },
            )
          }
        },
      )
}
