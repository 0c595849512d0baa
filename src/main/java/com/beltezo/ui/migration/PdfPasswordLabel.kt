/*
 * Supplies a fixed PDF password text label as a composable lambda.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val PdfPasswordLabel: @Composable () -> Unit = { Text("PDF Password") }
