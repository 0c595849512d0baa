/*
 * Draws one segmented button for each entry of activeOptions inside a single-choice segmented row,
 * and marks the entry equal to selectedFrequency as selected. A click only passes that entry to
 * onSelectFrequency. Nothing here stores the choice, so the highlight moves only when the caller
 * supplies the new selection.
 */
package com.beltezo.ui.onboarding

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.beltezo.data.drive.BackupFrequency

@OptIn(ExperimentalMaterial3Api::class)
class AutoBackupFrequencySegments(
    private val activeOptions: List<BackupFrequency>,
    private val selectedFrequency: BackupFrequency,
    private val onSelectFrequency: (BackupFrequency) -> Unit,
) {
    @Composable
    fun SingleChoiceSegmentedButtonRowScope.Content() {
        // The list position sets each button's shape. With three options, index 0 and index 2 get
        // the rounded outer ends and index 1 gets the plain middle shape.
        activeOptions.forEachIndexed { index, frequency ->
            SegmentedButton(
                selected = selectedFrequency == frequency,
                onClick = { onSelectFrequency(frequency) },
                shape = SegmentedButtonDefaults.itemShape(index, activeOptions.size),
                label = {
                    Text(
                        text = if (frequency == BackupFrequency.EVERY_3_DAYS) {
                            "3 Days"
                        } else {
                            // Every frequency except EVERY_3_DAYS shows its own label. Each text
                            // stays on a single line and is bold only while selected.
                            frequency.label
                        },
                        fontSize = 12.sp,
                        fontWeight = if (selectedFrequency == frequency) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1
                    )
                }
            )
        }
    }
}
