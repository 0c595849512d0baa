/*
 * Renders one segmented button per BackupFrequency inside a single-choice row, highlighting the
 * one that equals uiState's current backupFrequency. A click either stores the frequency through
 * the view model or, when Pro is inactive and the choice is not OFF, sets proGatePrompt to a title
 * and message pair instead. Each button's label comes from SettingsScreenFrequencyContent.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.beltezo.data.drive.BackupFrequency
import com.beltezo.pro.ProStatusState
import com.beltezo.viewmodel.SettingsUiState
import com.beltezo.viewmodel.SettingsViewModel

class SettingsScreenSegmentedButtons(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel,
    private val proStatus: State<ProStatusState>,
    private val proGatePrompt: MutableState<Pair<String, String>?>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun SingleChoiceSegmentedButtonRowScope.Content() {
        // Enum declaration order sets the button order and the count used for segment shapes.
        val frequencies = BackupFrequency.values()
        frequencies.forEachIndexed { index, frequency ->
            val selected = uiState.value.backupFrequency == frequency
            
            SegmentedButton(
                selected = selected,
                onClick = {
                    // Scheduled backups require Pro; OFF is always allowed
                    if (!proStatus.value.isProActive && frequency != BackupFrequency.OFF) {
                        // Only the prompt is written here, so the stored frequency and the
                        // selected button stay as they were.
                        proGatePrompt.value = Pair("Automated Scheduled Backup", "Manual 1-tap Backup & Restore stays 100% free forever. Upgrade to Gullak Pro (starting ₹29) for hands-free Daily/Weekly scheduled auto-backups!")
                    } else {
                        // Reached for OFF without Pro, or for any frequency once Pro is active.
                        viewModel.setBackupFrequency(frequency)
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = frequencies.size),
                label = {
                    SettingsScreenFrequencyContent(frequency, uiState)
                }
            )
        }
    }
}
