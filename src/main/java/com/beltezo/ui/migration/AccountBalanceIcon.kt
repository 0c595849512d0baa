/*
 * Provides a reusable bank icon, fixed at 16 dp, as a composable lambda value for slot parameters.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its content description is null, so screen readers skip the icon.
 */
val AccountBalanceIcon: @Composable () -> Unit = {
    Icon(Icons.Default.AccountBalance, contentDescription = null, modifier = Modifier.size(16.dp))
}
