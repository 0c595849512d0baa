/*
 * Draws the camera button's content as a small icon, a 4dp gap and a short caption. The caption
 * adds a Pro marker when canAttachMoreReceipts is false, so the button's look shows whether more
 * receipts can be attached.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AddTransactionDialogCameraButtonLabel internal constructor(
    internal val canAttachMoreReceipts: Boolean
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // The null contentDescription keeps screen readers from announcing the icon, so the
        // caption text alone describes the button.
        Icon(
            imageVector = Icons.Default.PhotoCamera,
            contentDescription = null,
            modifier = Modifier.size(15.dp)
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        Text(
            text = if (canAttachMoreReceipts) "Camera" else "Camera (Pro)",
            fontSize = 11.sp,
            maxLines = 1
        )
    }
}
