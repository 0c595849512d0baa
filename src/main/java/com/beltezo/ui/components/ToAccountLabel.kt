/*
 * Composable lambda drawing the plain text To Account.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val toAccountLabel: @Composable
() -> Unit = { Text("To Account")
}
