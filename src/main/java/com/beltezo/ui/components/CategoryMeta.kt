package com.beltezo.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Display name, icon and color used to render one category.
 */
data class CategoryMeta(
    val name: String,
    val icon: ImageVector,
    val color: Color
)
