/*
 * Supplies a lock icon tinted with the theme's red primary color as a composable lambda.
 */
package com.beltezo.ui.migration

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.beltezo.ui.theme.GullakRedPrimary

/**
 * With no size modifier, Icon's default size applies, and with no content description, screen
 * readers skip the icon.
 */
val LockIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Lock,
        contentDescription = null,
        tint = GullakRedPrimary
    )
}
