/*
 * Shows a cancelled-Drive-backup notice as a snackbar through the given host state.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.SnackbarHostState

private suspend inline fun SettingsScreenDriveDocSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    // Suspends the caller until the snackbar is dismissed or times out.
    snackbarHostState.showSnackbar(
        "Drive backup cancelled. Choose Google Drive to save your vault.",
    )
}
