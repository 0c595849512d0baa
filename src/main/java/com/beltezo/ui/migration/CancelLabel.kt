/*
 * Another Cancel text lambda with a RowScope receiver, usable as button content.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }
