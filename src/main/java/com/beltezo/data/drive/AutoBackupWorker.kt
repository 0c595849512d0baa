package com.beltezo.data.drive

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.edit
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.getDataStore
import dagger.hilt.android.EntryPointAccessors
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first

/**
 * Periodic worker that runs the local auto backup, writes the vault to the saved
 * document URI if one is set, and exports to Google Drive when signed in.
 */
class AutoBackupWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            val entryPoint = EntryPointAccessors.fromApplication(
                applicationContext,
                AutoBackupEntryPoint::class.java
            )
            val backupManager = entryPoint.driveBackupManager()
            val authManager: GoogleAuthManager = entryPoint.googleAuthManager()

            // 1. Run the local auto backup
            backupManager.performLocalAutoBackup()

            val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
            val timestamp = dateFormat.format(Date())
            // This ends as Auto-Drive if either the document write or the API export succeeds,
            // otherwise it stays Auto-Local.
            var lastStatus = "Auto-Local: $timestamp"

            // 2. Auto-Sync back to SAF document URI if configured
            val prefs = applicationContext.getDataStore().data.first()
            val savedUriStr = prefs[SettingsKeys.DRIVE_FILE_URI]
            if (!savedUriStr.isNullOrBlank()) {
                try {
                    val targetUri = Uri.parse(savedUriStr)
                    val backupJson = backupManager.createVaultJsonString()
                    // "wt" truncates the target, so a shorter JSON leaves no trailing bytes from
                    // the previous backup.
                    applicationContext.contentResolver.openOutputStream(targetUri, "wt")?.use { os ->
                        os.write(backupJson.toByteArray(Charsets.UTF_8))
                        os.flush()
                    } ?: throw IOException("No output stream for $targetUri")
                    lastStatus = "Auto-Drive: $timestamp"
                } catch (e: Exception) {
                    // Ignored; the Drive API export below still runs
                }
            }

            // 3. Export to Google Drive through the API when signed in
            val acct = authManager.getSignedInAccount()
            if (acct != null) {
                // A null or blank token skips the API export without failing the run.
                val token = authManager.getAccessToken(acct)
                if (!token.isNullOrBlank()) {
                    val result = backupManager.exportToDrive(token)
                    if (result is DriveResult.Success) {
                        lastStatus = "Auto-Drive: $timestamp"
                    }
                }
            }

            // 4. Update automatic sync preference indicator
            applicationContext.getDataStore().edit { prefs2 ->
                prefs2[if (lastStatus.startsWith("Auto-Drive")) SettingsKeys.LAST_DRIVE_BACKUP else SettingsKeys.LAST_LOCAL_BACKUP] = lastStatus
            }

            Result.success()
        } catch (e: Exception) {
            // Any failure outside the document-write block, including the local backup, retries
            // the run and leaves the stored status unchanged.
            Result.retry()
        }
    }
}
