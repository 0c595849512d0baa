/*
 * Shows a hint such as "ABC Savings", matching the default name the add-account bank picker
 * writes.
 */
package com.beltezo.ui.accounts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AddAccountNameHint(
    selectedBank: MutableState<String>,
) {
      Text("e.g. ${selectedBank.value} Savings")
}
