/*
 * Adapts SettingsViewModel.localBackupNow into a () -> Unit object usable as a click callback.
 */
package com.beltezo.ui.settings

import com.beltezo.viewmodel.SettingsViewModel

class SettingsScreenLocalBackupNow(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.localBackupNow()
    }
}
