/*
 * Shows unstyled hint text for the wallet name field, suggesting it can be renamed later.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun WalletNameHint() {
    Text("Wallet Name (rename to your bank later)")
}
