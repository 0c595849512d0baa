/*
 * Shows a preview row's category name as small semibold text with a little padding around it.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.migration.ImportedRowDraft

/** Category text used by [ImportPreviewRow]. */
class ImportPreviewCategoryText(private val row: ImportedRowDraft) {
    @Composable
    operator fun invoke() {
        // Padding is 6dp left and right and 1dp top and bottom, so the label stays compact in
        // height.
        Text(
            text = row.category,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
