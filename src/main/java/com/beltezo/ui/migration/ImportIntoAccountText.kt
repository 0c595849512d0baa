/*
 * Shows the plain text Import Into Account with default text styling.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ImportIntoAccountText() {
    Text("Import Into Account")
}
