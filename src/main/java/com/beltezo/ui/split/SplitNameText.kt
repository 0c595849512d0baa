/*
 * Wraps a name in a composable lambda that shows it as plain text.
 */
package com.beltezo.ui.split

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun splitNameText(name: String): @Composable () -> Unit {
    return { Text(name) }
}
