/*
 * Draws the text Expense at 12 sp, the same size as the Income and Transfer labels.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val expenseChipLabel: @Composable () -> Unit = {
                                            Text("Expense", fontSize = 12.sp) 
                                        
}
