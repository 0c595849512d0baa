/*
 * Draws the wallet icon at Icon's default size, tinted with GullakRedPrimary from the theme
 * package, with no content description.
 */
package com.beltezo.ui.migration

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.beltezo.ui.theme.GullakRedPrimary

@Composable
internal fun WalletIconRed() {
    Icon(
        imageVector = Icons.Default.AccountBalanceWallet,
        contentDescription = null,
        tint = GullakRedPrimary,
    )
}
