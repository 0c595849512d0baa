/*
 * Draws the Notes icon at 20 dp with no content description.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The null description makes the icon decorative, and the 20 dp size matches merchantIcon.
 */
internal val noteIcon: @Composable () -> Unit = {
                                Icon(Icons.Default.Notes, null, modifier = Modifier.size(20.dp)) 
                            
}
