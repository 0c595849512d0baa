package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Savings account name placeholder used by [ImportWizardScreen]. */
class BankSavingsLabel(private val bank: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Reading bank.value during composition makes this label update when the name changes.
        Text("${bank.value} Savings")
    }
}
