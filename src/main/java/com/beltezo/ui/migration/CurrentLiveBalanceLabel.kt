/*
 * Supplies a fixed field label naming a balance in rupees.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CurrentLiveBalanceLabel: @Composable () -> Unit = {
    Text("Current Live Balance (₹)")
}
