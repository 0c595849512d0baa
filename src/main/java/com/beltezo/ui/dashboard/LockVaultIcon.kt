/*
 * Draws the lock icon for the top bar's Lock Vault button, with text for screen readers.
 */
package com.beltezo.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon of the top bar's Lock Vault button.
 */
object LockVaultIcon {
    @Composable
    fun Content() {
        // No size or tint is given, so Icon's defaults apply: 24.dp and the current
        // LocalContentColor.
        Icon(
                                            Icons.Default.Lock, 
                                            contentDescription = "Lock Vault"
                                        )
    }
}
