package com.beltezo.viewmodel

import com.beltezo.data.drive.BackupFrequency
import com.beltezo.data.drive.LocalBackupSnapshot

/**
 * All state for the Settings screen.
 */
data class SettingsUiState(
    val smsEnabled: Boolean = false,
    val smsPermissionGranted: Boolean = false,
    val driveConnected: Boolean = false,
    val driveEmail: String = "",
    val driveFileUri: String? = null,
    val lastBackupTime: String? = null,
    val themeMode: AppThemeMode = AppThemeMode.SYSTEM,
    val isPinLockEnabled: Boolean = false,
    val isBiometricEnabled: Boolean = false,
    val isStealthModeEnabled: Boolean = false,
    val isBlockScreenshotsEnabled: Boolean = false,
    val backupFrequency: BackupFrequency = BackupFrequency.DAILY,
    val localSnapshots: List<LocalBackupSnapshot> = emptyList(),
    val lastImportBatchId: String? = null,
    val lastImportCount: Int = 0,
    val isLoading: Boolean = false,
    val userMessage: String? = null
)
