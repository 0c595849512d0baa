/*
 * Holds the content for a Pay/Receive button row: a 15 dp Payments icon, a 4 dp gap, then 11 sp
 * text.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object UdharPayReceiveButtonContent {
    /**
     * The icon is 15 dp, one dp larger than the Edit and Remind icons. maxLines = 1 keeps the
     * longer "Pay/Receive" label on a single line, and the null description means only the text is
     * read aloud.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Payments, contentDescription = null, modifier = Modifier.size(15.dp))
        Spacer(Modifier.width(4.dp))
        Text("Pay/Receive", fontSize = 11.sp, maxLines = 1)
    }
}
