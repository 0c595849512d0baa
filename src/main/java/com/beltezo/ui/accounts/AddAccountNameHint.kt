package com.beltezo.ui.accounts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Shows the same "<bank> Savings" pattern the bank field fills in.
 */
internal class AddAccountNameHint(
    private val selectedBank: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
      Text("e.g. ${selectedBank.value} Savings")
    }
}
