/*
 * Draws the AddCircleOutline icon at its default size, tinted with the theme's primary color.
 */
package com.beltezo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The tint is read from MaterialTheme during composition, so it follows whichever color scheme is
 * active, light or dark.
 */
internal val createCategoryIcon: @Composable () -> Unit = {
                            Icon(
                                Icons.Default.AddCircleOutline, 
                                null, 
                                tint = MaterialTheme.colorScheme.primary
                            )
                        
}
