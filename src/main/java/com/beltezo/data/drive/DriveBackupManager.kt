/*
 * Builds JSON backups of the database's accounts, transactions, splits, split members, budgets and
 * udhar records, and restores them by clearing every table and inserting the saved rows. Local
 * snapshots go to an app-private folder and are pruned to the newest ten dated files; vault
 * exports go to the cache or external files folder; cloud copies go to Google Drive through plain
 * HTTP calls with a caller-supplied bearer token. Every backup path starts from collectAllData and
 * every restore path ends in restoreAllData, so one BackupData shape serves all of them. Public
 * methods switch to Dispatchers.IO because both file and network work block.
 */
package com.beltezo.data.drive

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.beltezo.data.db.AppDatabase
import com.beltezo.data.db.entities.SplitMember
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

@Singleton
class DriveBackupManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val database: AppDatabase
) {
    private val TAG = "DriveBackup"
    /**
     * One Gson instance writes and reads every backup, local or Drive, so all files share one
     * pretty-printed layout that any restore method can parse.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * The folder is found and created by this exact name, so renaming it makes the existing folder
     * unfindable and a new one is created on the next upload.
     */
    private val DRIVE_FOLDER_NAME = "Gullak Backups"
    /**
     * This name is only searched for on import; nothing here writes a file with it.
     */
    private val LEGACY_BACKUP_FILE_NAME = "gullak_cloud_backup_v2.json"

    /** The Drive REST host; the DRIVE_API_BASE_URL setting points the calls at another server. */
    private suspend fun driveApiBaseUrl(): String =
        context.dataStore.data.first()[SettingsKeys.DRIVE_API_BASE_URL] ?: "https://www.googleapis.com"
    /**
     * The stamp has minute precision, so two backups made within the same minute get the same
     * name. The prefix must match the filters in performLocalAutoBackup and
     * findLatestBackupFileId, or the files will not be pruned or found.
     */
    private fun buildDatedBackupName(): String {
        val stamp = SimpleDateFormat("yyyy-MM-dd_HH-mm", java.util.Locale.getDefault()).format(Date())
        return "Gullak-Backup-$stamp.json"
    }

    /**
     * The folder is created on demand at each call.
     */
    fun getLocalBackupDir(): File {
        val dir = File(context.filesDir, "auto_backups")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Creates the latest canonical snapshot + a dated snapshot, and keeps only last 10 dated snapshots.
     */
    suspend fun performLocalAutoBackup(): File = withContext(Dispatchers.IO) {
        // The data is gathered and serialized once, so the latest file and the dated file hold
        // identical JSON.
        val data = collectAllData()
        val json = gson.toJson(data)
        val dir = getLocalBackupDir()

        // This fixed-name file is overwritten on each run; restoreFromLocalAutoBackup reads it and
        // listLocalSnapshots leaves it out.
        val latestFile = File(dir, "gullak_auto_backup.json")
        latestFile.writeText(json)

        val datedFile = File(dir, buildDatedBackupName())
        datedFile.writeText(json)

        // Only dated files are counted, sorted newest first by modification time; if listFiles
        // returns null, the list is empty and nothing is deleted.
        val datedBackups = dir.listFiles { f ->
            f.isFile && f.name.startsWith("Gullak-Backup-") && f.name.endsWith(".json")
        }?.sortedByDescending { it.lastModified() } ?: emptyList()

        // For example, with 12 dated files the two oldest (positions 11 and 12) are deleted, and
        // the file just written, being newest, is kept.
        if (datedBackups.size > 10) {
            datedBackups.drop(10).forEach { old -> old.delete() }
        }

        Log.i(TAG, "Local dated backup created: ${datedFile.name}")
        datedFile
    }

    /**
     * Lists every .json file except the fixed latest file, newest first. sizeKb rounds down but
     * never shows 0, so a 500-byte file shows 1 KB and a 3000-byte file shows 2 KB.
     */
    suspend fun listLocalSnapshots(): List<LocalBackupSnapshot> = withContext(Dispatchers.IO) {
        val dir = getLocalBackupDir()
        val df = SimpleDateFormat("dd MMM yyyy, hh:mm a", java.util.Locale.getDefault())
        dir.listFiles { f ->
            f.isFile && f.name.endsWith(".json") && f.name != "gullak_auto_backup.json"
        }?.sortedByDescending { it.lastModified() }
            ?.map { file ->
                LocalBackupSnapshot(
                    fileName = file.name,
                    formattedDate = df.format(Date(file.lastModified())),
                    sizeKb = max(1L, file.length() / 1024L),
                    file = file
                )
            } ?: emptyList()
    }

    /**
     * Gson returns null for empty input, which becomes a format failure; parse or database
     * exceptions are turned into a Failure rather than thrown.
     */
    suspend fun restoreFromSnapshotFile(file: File): DriveResult = withContext(Dispatchers.IO) {
        try {
            if (!file.exists()) return@withContext DriveResult.Failure("Snapshot file no longer exists.")
            val json = file.readText()
            val backup = gson.fromJson(json, BackupData::class.java)
                ?: return@withContext DriveResult.Failure("Invalid snapshot format.")
            restoreAllData(backup)
            DriveResult.Success
        } catch (e: Exception) {
            DriveResult.Failure(e.localizedMessage ?: "Failed to restore snapshot")
        }
    }

    /**
     * Restores the fixed-name file written by performLocalAutoBackup, not one of the dated
     * snapshots.
     */
    suspend fun restoreFromLocalAutoBackup(): DriveResult = withContext(Dispatchers.IO) {
        try {
            val dir = getLocalBackupDir()
            val autoBackupFile = File(dir, "gullak_auto_backup.json")
            if (!autoBackupFile.exists()) {
                return@withContext DriveResult.Failure("No local auto-backup file found.")
            }
            val json = autoBackupFile.readText()
            val backup = gson.fromJson(json, BackupData::class.java)
            restoreAllData(backup)
            DriveResult.Success
        } catch (e: Exception) {
            DriveResult.Failure(e.message ?: "Failed to restore local backup")
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Google Drive — Export (upload a new dated backup file)
    // ─────────────────────────────────────────────────────────────

    suspend fun exportToDrive(accessToken: String): DriveResult = withContext(Dispatchers.IO) {
        // Any exception from collecting data, the folder lookup or the upload becomes a Failure
        // carrying its message.
        try {
            val data = collectAllData()
            val json = gson.toJson(data)
            uploadFileToDrive(accessToken, json)
            Log.i(TAG, "Export to Drive successful")
            DriveResult.Success
        } catch (e: Exception) {
            Log.e(TAG, "Export failed: ${e.message}", e)
            DriveResult.Failure(e.message ?: "Unknown Drive export error")
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Google Drive — Import (restore from existing file)
    // ─────────────────────────────────────────────────────────────

    suspend fun importFromDrive(accessToken: String): DriveResult = withContext(Dispatchers.IO) {
        try {
            // Null covers both "no matching file" and a download that did not return HTTP 200;
            // both give the same message.
            val json = downloadFileFromDrive(accessToken)
                ?: return@withContext DriveResult.Failure("No Gullak backup found in your Google Drive.")
            val backup = gson.fromJson(json, BackupData::class.java)
            restoreAllData(backup)
            Log.i(TAG, "Import from Drive successful")
            DriveResult.Success
        } catch (e: Exception) {
            Log.e(TAG, "Import failed: ${e.message}", e)
            DriveResult.Failure(e.message ?: "Unknown Drive restore error")
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Data Collection & Restoration
    // ─────────────────────────────────────────────────────────────

    suspend fun createVaultJsonString(): String = withContext(Dispatchers.IO) {
        // Returns the same serialized snapshot that the file-based exports write, for callers that
        // handle the text themselves.
        val data = collectAllData()
        gson.toJson(data)
    }

    suspend fun createVaultBackupFile(): File = withContext(Dispatchers.IO) {
        val data = collectAllData()
        val json = gson.toJson(data)
        // Files go in the cache directory under the dated name; this class never deletes them.
        val exportDir = File(context.cacheDir, "vault_export").apply {
            if (!exists()) mkdirs()
        }
        val file = File(exportDir, buildDatedBackupName())
        file.writeText(json)
        file
    }

    /**
     * Restores from caller-supplied JSON text; a null parse result or any exception gives a
     * Failure.
     */
    suspend fun restoreFromJsonText(json: String): DriveResult = withContext(Dispatchers.IO) {
        try {
            val backup = gson.fromJson(json, BackupData::class.java)
                ?: return@withContext DriveResult.Failure("Invalid backup JSON format")
            restoreAllData(backup)
            DriveResult.Success
        } catch (e: Exception) {
            DriveResult.Failure(e.localizedMessage ?: "Failed to parse and restore backup")
        }
    }

    suspend fun exportToLocalFileSuspend(): File = withContext(Dispatchers.IO) {
        val data = collectAllData()
        val json = gson.toJson(data)
        // The millisecond timestamp gives each export its own name in the app's external files
        // folder.
        val file = File(context.getExternalFilesDir(null), "mymoney_backup_${System.currentTimeMillis()}.json")
        file.writeText(json)
        file
    }

    private suspend fun collectAllData(): BackupData {
        // first() takes one current emission from each Flow, so the snapshot holds the tables as
        // they were at this moment.
        val accounts = database.accountDao().getAllAccounts().first()
        // The range 0 to Long.MAX_VALUE is passed so that transactions with any non-negative value
        // for that range are exported.
        val transactions = database.transactionDao().getTransactionsForExport(0L, Long.MAX_VALUE)
        val splits = database.splitDao().getAllSplits().first()
        val budgets = database.budgetDao().getAllBudgets().first()
        val udharRecords = database.udharDao().getAllRecords().first()

        // Members are fetched with one query per split; a member whose split is not in the splits
        // list is not included.
        val allSplitMembers = mutableListOf<SplitMember>()
        for (split in splits) {
            allSplitMembers.addAll(database.splitDao().getMembersForSplit(split.id).first())
        }

        return BackupData(
            accounts = accounts,
            transactions = transactions,
            splits = splits,
            splitMembers = allSplitMembers,
            budgets = budgets,
            udharRecords = udharRecords
        )
    }

    /**
     * Every table is cleared first, so the tables end as in the backup. No database transaction
     * wraps the steps, so a failure partway leaves the earlier tables already written.
     */
    private suspend fun restoreAllData(backup: BackupData) {
        // Everything is wiped before inserting, and rows then go in parent-first order: accounts,
        // transactions, splits, members, budgets, udhar.
        database.clearAllTables()
        for (account in backup.accounts) {
            database.accountDao().insertAccount(account)
        }
        for (transaction in backup.transactions) {
            database.transactionDao().insertTransaction(transaction)
        }
        for (split in backup.splits) {
            database.splitDao().insertSplit(split)
        }
        // Members are inserted in one batch call, skipped when the list is empty.
        if (backup.splitMembers.isNotEmpty()) {
            database.splitDao().insertSplitMembers(backup.splitMembers)
        }
        for (budget in backup.budgets) {
            database.budgetDao().insertBudget(budget)
        }
        // udharRecords can be null when the JSON lacks the field, and then no records are
        // inserted.
        for (record in backup.udharRecords ?: emptyList()) {
            database.udharDao().insertRecord(record)
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Google Drive API — Minimal REST (no client libs needed)
    // ─────────────────────────────────────────────────────────────

    private suspend fun uploadFileToDrive(accessToken: String, jsonContent: String) {
        // A null folder id leaves parents out of the metadata, so the file is still uploaded, just
        // not into the backup folder.
        val folderId = findOrCreateBackupFolderId(accessToken)
        val datedFileName = buildDatedBackupName()
        val boundary = "===gullak_drive_boundary==="
        // With a folder id "abc" and the name built above, this yields
        // {"name":"Gullak-Backup-….json","parents":["abc"]}.
        val metadata = """{"name":"$datedFileName"${if (folderId != null) ",\"parents\":[\"$folderId\"]" else ""}}"""
        // The multipart/related body sends the metadata part first and the JSON content second,
        // each separated by the boundary, with a closing boundary that ends in two dashes.
        val body = buildString {
            append("--$boundary\r\n")
            append("Content-Type: application/json; charset=UTF-8\r\n\r\n")
            append(metadata)
            append("\r\n--$boundary\r\n")
            append("Content-Type: application/json; charset=UTF-8\r\n\r\n")
            append(jsonContent)
            append("\r\n--$boundary--")
        }

        // The base URL is read from settings on every request, so a changed setting applies to the
        // next call.
        val url = URL("${driveApiBaseUrl()}/upload/drive/v3/files?uploadType=multipart")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Authorization", "Bearer $accessToken")
        conn.setRequestProperty("Content-Type", "multipart/related; boundary=$boundary")
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }

        // Reading responseCode sends the request; any non-2xx status throws with the server's
        // error body, which exportToDrive reports.
        val responseCode = conn.responseCode
        if (responseCode !in 200..299) {
            val error = conn.errorStream?.reader()?.readText()
            throw IOException("Drive upload failed with HTTP $responseCode: $error")
        }
    }

    private suspend fun downloadFileFromDrive(accessToken: String): String? {
        // No matching file on Drive means null, which the caller reports as no backup found.
        val fileId = findLatestBackupFileId(accessToken) ?: return null

        val url = URL("${driveApiBaseUrl()}/drive/v3/files/$fileId?alt=media")
        val conn = url.openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", "Bearer $accessToken")

        return if (conn.responseCode == 200) {
            conn.inputStream.reader().readText()
        } else null
    }

    private suspend fun findOrCreateBackupFolderId(accessToken: String): String? {
        // First check if folder exists
        val query = "name='$DRIVE_FOLDER_NAME' and mimeType='application/vnd.google-apps.folder' and trashed=false"
        // The query is URL-encoded because it has spaces, quotes and an equals sign.
        val searchUrl = URL("${driveApiBaseUrl()}/drive/v3/files?q=${java.net.URLEncoder.encode(query, "UTF-8")}")
        val conn = searchUrl.openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", "Bearer $accessToken")

        // The first "id" in the search response is taken as the folder; a failed search or one
        // with no id falls through to creating the folder.
        if (conn.responseCode == 200) {
            val response = conn.inputStream.reader().readText()
            // lightweight parsing — look for "id":"..."
            val idRegex = "\"id\"\\s*:\\s*\"([^\"]+)\"".toRegex()
            val match = idRegex.find(response)
            if (match != null) return match.groupValues[1]
        }

        // Folder doesn't exist — create it
        val createUrl = URL("${driveApiBaseUrl()}/drive/v3/files")
        // The folder is created with only a name and the folder MIME type, so it sits where Drive
        // puts files with no parent.
        val createConn = createUrl.openConnection() as HttpURLConnection
        createConn.requestMethod = "POST"
        createConn.setRequestProperty("Authorization", "Bearer $accessToken")
        createConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
        createConn.doOutput = true

        val folderMeta = """{"name":"$DRIVE_FOLDER_NAME","mimeType":"application/vnd.google-apps.folder"}"""
        createConn.outputStream.use { it.write(folderMeta.toByteArray(Charsets.UTF_8)) }

        // A failed creation returns null rather than throwing, so the upload still goes ahead.
        return if (createConn.responseCode in 200..299) {
            val response = createConn.inputStream.reader().readText()
            val idRegex = "\"id\"\\s*:\\s*\"([^\"]+)\"".toRegex()
            idRegex.find(response)?.groupValues?.get(1)
        } else null
    }

    private suspend fun findLatestBackupFileId(accessToken: String): String? {
        // Most recently modified dated backup or legacy single cloud backup file.
        val q = "(name contains 'Gullak-Backup-' or name='$LEGACY_BACKUP_FILE_NAME') and trashed=false"
        // The results are sorted by modification time, newest first, and limited to one, so the
        // first id in the response is the newest dated or legacy backup.
        val url = URL("${driveApiBaseUrl()}/drive/v3/files?orderBy=modifiedTime%20desc&pageSize=1&q=${java.net.URLEncoder.encode(q, "UTF-8")}")
        val conn = url.openConnection() as HttpURLConnection
        conn.setRequestProperty("Authorization", "Bearer $accessToken")

        // A failed search is an error, not a missing backup.
        if (conn.responseCode != 200) throw IOException("Drive search failed with HTTP ${conn.responseCode}")
        val response = conn.inputStream.reader().readText()
        val idRegex = "\"id\"\\s*:\\s*\"([^\"]+)\"".toRegex()
        return idRegex.find(response)?.groupValues?.get(1)
    }
}
