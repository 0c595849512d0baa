/*
 * Supplies a fixed field label whose text shows example bank codes.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val BankCodeLabel: @Composable () -> Unit = {
    Text("Bank Code (e.g. SBI, HDFC, KOTAK)")
}
