/*
 * Supplies the inside of a button row for the bank PDF choice: a 16 dp PDF icon, a 6 dp gap, then
 * a bold 12 sp label.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means it can only be called inside a row content lambda, such as a
 * Button's, which places the three children side by side.
 */
@Composable
internal fun RowScope.BankPdfButtonContent() {
    Icon(
        imageVector = Icons.Default.PictureAsPdf,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    // maxLines = 1 keeps the label on one line in a narrow button instead of wrapping.
    Text(
        text = "Bank PDF",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}
