/*
 * Holds a fixed composable lambda that draws the filled Add icon, which accessibility services
 * announce as "Add Loan Entry".
 */
package com.beltezo.ui.udhar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object UdharAddEntryIcon {
    val content: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Add Loan Entry")
    }
}
