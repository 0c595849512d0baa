/*
 * Supplies a bold question text as a no-argument composable, suited to a dialog title.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val UndoLastImportTitle: @Composable () -> Unit = { Text("Undo Last Import?", fontWeight = FontWeight.Bold) }
