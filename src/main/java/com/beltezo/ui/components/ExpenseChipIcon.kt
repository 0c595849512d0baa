package com.beltezo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.ui.theme.RedDebit

internal val expenseChipIcon: @Composable () -> Unit = {
                    // The icon is decorative because of the null description. Its tint comes from
                    // the shared RedDebit value, so changing that value recolors every place that
                    // uses it.
                    Icon(
                        Icons.Default.ArrowUpward, 
                        null, 
                        modifier = Modifier.size(14.dp), 
                        tint = RedDebit
                    )
                
}
