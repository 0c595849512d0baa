/*
 * Shows Existing Account as a 12 sp semi-bold label, the same styling NewImportWalletTitle uses
 * for its own label.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun ExistingAccountTitle() {
    Text(
        text = "Existing Account",
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
