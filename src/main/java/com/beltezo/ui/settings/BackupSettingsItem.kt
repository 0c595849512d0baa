/*
 * Renders the backup section of the settings list by placing BackupSettingsContent inside a
 * SettingsCard, handing it the view model, the observed UI state and both document launchers.
 */
package com.beltezo.ui.settings

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.beltezo.viewmodel.SettingsUiState
import com.beltezo.viewmodel.SettingsViewModel

internal class BackupSettingsItem(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>,
    private val filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val createDriveDocLauncher: ManagedActivityResultLauncher<String, Uri?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingsCard {
            // uiState is passed as a State rather than its value, so the content reads the current
            // value whenever it recomposes.
            BackupSettingsContent(viewModel, uiState, filePickerLauncher, createDriveDocLauncher)
        }
    }
}
