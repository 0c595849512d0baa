/*
 * Exposes the app-wide DriveBackupManager and GoogleAuthManager to code that Hilt does not inject,
 * such as workers.
 */
package com.beltezo.data.drive

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AutoBackupEntryPoint {
    fun driveBackupManager(): DriveBackupManager
    fun googleAuthManager(): GoogleAuthManager
}
