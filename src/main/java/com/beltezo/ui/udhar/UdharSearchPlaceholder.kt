/*
 * Holds a fixed composable lambda that shows the 13 sp hint text for the loan search field.
 */
package com.beltezo.ui.udhar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object UdharSearchPlaceholder {
    val content: @Composable () -> Unit = {
        Text("Search person, phone or note...", fontSize = 13.sp)
    }
}
