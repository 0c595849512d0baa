/*
 * Represents an update check as one of five states.
 */
package com.beltezo.updater

sealed interface UpdateCheckState {
    object Idle : UpdateCheckState
    object Checking : UpdateCheckState
    /**
     * isManual defaults to false when not given.
     */
    data class Available(val info: AppUpdateInfo, val isManual: Boolean = false) : UpdateCheckState
    data class UpToDate(val currentVersion: String) : UpdateCheckState
    data class Error(val message: String) : UpdateCheckState
}
