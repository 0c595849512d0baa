/*
 * Shows the option text None (Ignore) using default text styling.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun NoneIgnoreOption() {
    Text("None (Ignore)")
}
