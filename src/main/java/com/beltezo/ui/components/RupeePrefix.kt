/*
 * Draws the rupee sign in bold, with a trailing space that separates it from the text that
 * follows.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val rupeePrefix: @Composable
() -> Unit = { Text("₹ ", fontWeight = FontWeight.Bold)
}
