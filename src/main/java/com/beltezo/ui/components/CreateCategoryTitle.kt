package com.beltezo.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val createCategoryTitle: @Composable () -> Unit = {
                            // Uses the primary color, as the tint in createCategoryIcon
                            // does, so keep both in step if the accent color changes.
                            Text(
                                "Create Custom Category",
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.SemiBold
                            )
                        
}
