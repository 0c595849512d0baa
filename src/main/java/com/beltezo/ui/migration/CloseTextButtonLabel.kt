/*
 * Supplies Close text with a RowScope receiver for the content slot of a text button.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CloseTextButtonLabel: @Composable RowScope.() -> Unit = { Text("Close") }
