/*
 * Supplies Create text with a RowScope receiver for the content slot of a button.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val CreateButtonLabel: @Composable RowScope.() -> Unit = { Text("Create") }
