/*
 * Shows New Import Wallet as a 12 sp semi-bold label, styled to match ExistingAccountTitle.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun NewImportWalletTitle() {
    Text(
        text = "New Import Wallet",
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
