package com.beltezo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Branding for one bank. Without an explicit icon, the generic account-balance icon is used.
 */
data class BankBrandInfo(
    val name: String,
    val shortCode: String,
    val primaryColor: Color,
    val secondaryColor: Color,
    val icon: ImageVector = Icons.Default.AccountBalance
)
