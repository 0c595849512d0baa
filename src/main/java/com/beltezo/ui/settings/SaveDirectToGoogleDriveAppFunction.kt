package com.beltezo.ui.settings

import com.beltezo.viewmodel.SettingsViewModel

/**
 * Wraps the view model call as a () -> Unit so it can serve as a click handler.
 */
internal class SaveDirectToGoogleDriveAppFunction(private val receiver: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        receiver.saveDirectToGoogleDriveApp()
    }
}
