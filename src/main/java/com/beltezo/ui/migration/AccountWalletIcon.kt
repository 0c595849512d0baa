/*
 * Draws a wallet icon fixed at 16 dp. Its content description is null, so accessibility services
 * treat it as decoration.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AccountWalletIcon() {
    // Without the size modifier, Icon would fall back to its default 24 dp.
    Icon(
        imageVector = Icons.Default.AccountBalanceWallet,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
}
