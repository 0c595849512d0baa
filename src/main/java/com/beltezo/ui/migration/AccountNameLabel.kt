/*
 * Supplies a fixed account name text label as a composable lambda.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val AccountNameLabel: @Composable () -> Unit = {
    Text("Account Name")
}
