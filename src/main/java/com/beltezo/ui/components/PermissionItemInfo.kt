/*
 * Immutable record of one permission's display texts, icon and grant state.
 */
package com.beltezo.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Omitting isMandatory makes the entry optional.
 */
data class PermissionItemInfo(
    val title: String,
    val permissionName: String,
    val icon: ImageVector,
    val purpose: String,
    val securityGuarantee: String,
    val isGranted: Boolean,
    val isMandatory: Boolean = false
)
