/*
 * Holds the content for a Remind button row: a 14 dp Share icon, a 4 dp gap, then 11 sp text.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object UdharRemindButtonContent {
    /**
     * The RowScope receiver places the icon, spacer and text in a row. The single-line text limit
     * stops a narrow button from wrapping the label, and the null icon description leaves "Remind"
     * as the announced text.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("Remind", fontSize = 11.sp, maxLines = 1)
    }
}
