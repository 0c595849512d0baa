/*
 * Builds the content for a row that shows or hides a member list. The row has a text label and a
 * chevron icon, and both follow the shared expanded flag.
 */
package com.beltezo.ui.split

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun splitCardMembersLabel(expandedState: MutableState<Boolean>): @Composable RowScope.() -> Unit {
    return {
        // The flag is read inside the lambda, so Compose redraws the text and the icon together
        // whenever the flag changes.
        Text(if (expandedState.value) "Hide members" else "Show members")
        Icon(
            imageVector = if (expandedState.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
            contentDescription = null
        )
    }
}
