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
    val driveFileName: String? = null,
    val lastBackupTime: String? = null,
    val lastDriveBackupText: String? = null,
    val lastLocalBackupText: String? = null,
    val autoLocalBackupEnabled: Boolean = true,
    val autoRemindersEnabled: Boolean = false,
    val privacyEnabled: Boolean = true,
    val pinHash: String? = null,
    val themeMode: AppThemeMode = AppThemeMode.SYSTEM,
    val pinLockEnabled: Boolean = false,
    val biometricEnabled: Boolean = false,
    val stealthModeEnabled: Boolean = false,
    val blockScreenshots: Boolean = false,
    val hideAmounts: Boolean = false,
    val offlineCategorizationMode: String = "System",
    val backupFrequency: BackupFrequency = BackupFrequency.DAILY,
    val localSnapshots: List<LocalBackupSnapshot> = emptyList(),
    val lastImportBatchId: String? = null,
    val lastImportCount: Int = 0,
    val isLoading: Boolean = false,
    val userMessage: String? = null
)
