/*
 * Shows an unstyled example hint that gives two sample wallet names.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun WalletExampleHint() {
    Text("e.g. EnExpense Wallet or HDFC Bank")
}
