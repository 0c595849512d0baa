package com.beltezo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * With no size or tint given, the Icon keeps its default size and takes LocalContentColor.
 */
internal val accountArrowIcon: @Composable
() -> Unit = { Icon(Icons.Default.ArrowDropDown,
    contentDescription = null)
}
