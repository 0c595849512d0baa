/*
 * Fills a button row with a 16 dp table icon, a 6 dp gap and a bold 12 sp CSV / Excel label,
 * matching the layout of BankPdfButtonContent.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver restricts calls to row content lambdas, where the icon, spacer and text
 * sit side by side.
 */
@Composable
internal fun RowScope.CsvExcelButtonContent() {
    Icon(
        imageVector = Icons.Default.TableChart,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    // The single-line limit stops the label wrapping in a tight button.
    Text(
        text = "CSV / Excel",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}
