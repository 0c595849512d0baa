/*
 * Backs the settings screen: it mirrors the app's DataStore preferences into one SettingsUiState,
 * writes changes back through DataStore edits, and runs the backup, restore, export, PIN and
 * Drive-link actions. Most actions launch in viewModelScope and report their outcome by copying a
 * userMessage, and often isLoading, into _uiState. Settings writers do not put the stored values
 * into _uiState themselves; the collector started in init picks up each committed edit and
 * rebuilds those fields. Actions that need the UI to open another app or a file picker emit on one
 * of three SharedFlows instead of returning a value.
 */
package com.beltezo.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.demo.DemoDataSeeder
import com.beltezo.data.drive.AutoBackupScheduler
import com.beltezo.data.drive.BackupFrequency
import com.beltezo.data.drive.DriveBackupManager
import com.beltezo.data.drive.DriveResult
import com.beltezo.data.drive.GoogleAuthManager
import com.beltezo.data.repository.TransactionRepository
import com.beltezo.pro.ProLicenseManager
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.security.PinSecurityHelper
import com.beltezo.utils.ExportManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Settings screen ViewModel.
 * Consolidate all local persistence settings via DataStore
 * and Google Drive credential linkages.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    private val transactionRepo: TransactionRepository,
    private val accountDao: AccountDao,
    private val exportManager: ExportManager,
    private val driveBackupManager: DriveBackupManager,
    private val googleAuthManager: GoogleAuthManager,
    private val demoDataSeeder: DemoDataSeeder
) : ViewModel() {

    /**
     * Single state holder, changed both by the DataStore collector and by the actions, always
     * through update, so concurrent coroutines copy from the latest value instead of overwriting
     * each other.
     */
    val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Pro status from the license manager. The upstream starts with the first collector and keeps
     * running for 5 seconds after the last one leaves, so a quick configuration change does not
     * restart it. Until the first emission, collectors see a default ProStatusState.
     */
    val proStatus: StateFlow<ProStatusState> = ProLicenseManager
        .observeProStatus(context)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            ProStatusState()
        )

    /** One-shot events delivered to the UI. */
    private val _shareIntent = MutableSharedFlow<Intent>()
    /**
     * These flows have no replay and no buffer. Emit suspends until every current collector has
     * taken the value, and a value emitted while nothing collects is dropped.
     */
    val shareIntent = _shareIntent.asSharedFlow()

    /** Share intent targeted directly at the Google Drive app. */
    private val _directDriveIntent = MutableSharedFlow<Intent>()
    /**
     * Only saveDirectToGoogleDriveApp emits here, and only after the Drive app was found to
     * resolve the intent.
     */
    val directDriveIntent = _directDriveIntent.asSharedFlow()

    /** Fired when a backup needs a user-chosen save location; carries the suggested file name. */
    private val _requestDriveSave = MutableSharedFlow<String>()
    /**
     * The payload is a suggested file name. It is either the freshly built backup file's name,
     * from saveDirectToGoogleDriveApp, or a dated .json name, from backupNow.
     */
    val requestDriveSave = _requestDriveSave.asSharedFlow()

    /**
     * refreshSnapshots starts its own coroutine and returns at once, so the snapshot list does not
     * wait on the collector below. That collector never completes and runs until the ViewModel is
     * cleared.
     */
    init {
        viewModelScope.launch {
            refreshSnapshots()
            context.dataStore.data.collect { prefs ->
                _uiState.update {
                    // Rebuilds only the DataStore-backed fields on every preferences emission, so
                    // localSnapshots, isLoading and userMessage survive. An unset privacy
                    // overlay or auto local backup counts as on; every other unset flag counts as
                    // off.
                    it.copy(
                        autoRemindersEnabled = prefs[SettingsKeys.AUTO_REMINDERS_ENABLED] ?: false,
                        privacyEnabled = prefs[SettingsKeys.PRIVACY_OVERLAY_ENABLED] ?: true,
                        smsEnabled = prefs[SettingsKeys.SMS_AUTO_IMPORT_ENABLED] ?: false,
                        driveEmail = prefs[SettingsKeys.GOOGLE_ACCT_EMAIL] ?: "",
                        driveFileUri = prefs[SettingsKeys.GOOGLE_DRIVE_FILE_URI],
                        driveFileName = prefs[SettingsKeys.GOOGLE_DRIVE_FILE_NAME],
                        lastDriveBackupText = prefs[SettingsKeys.LAST_DRIVE_BACKUP],
                        lastLocalBackupText = prefs[SettingsKeys.LAST_LOCAL_BACKUP],
                        autoLocalBackupEnabled = prefs[SettingsKeys.AUTO_LOCAL_BACKUP_ENABLED] ?: true,
                        themeMode = AppThemeMode.fromName(prefs[SettingsKeys.THEME_MODE]),
                        pinHash = prefs[SettingsKeys.PIN_HASH],
                        // On only with a stored hash too, as the start gate reads it.
                        pinLockEnabled = prefs[SettingsKeys.PIN_LOCK_ENABLED] == true && !prefs[SettingsKeys.PIN_HASH].isNullOrBlank(),
                        hideAmounts = prefs[SettingsKeys.STEALTH_MODE_ENABLED] ?: false,
                        offlineCategorizationMode = prefs[SettingsKeys.OFFLINE_CATEGORIZATION_MODE] ?: "System",
                        lastImportBatchId = prefs[SettingsKeys.LAST_IMPORT_BATCH_ID],
                        lastImportCount = prefs[SettingsKeys.LAST_IMPORT_COUNT] ?: 0,
                        biometricEnabled = prefs[SettingsKeys.BIOMETRIC_ENABLED] ?: false,
                        blockScreenshots = prefs[SettingsKeys.BLOCK_SCREENSHOTS] ?: false,
                        backupFrequency = BackupFrequency.fromName(prefs[SettingsKeys.BACKUP_FREQUENCY])
                    )
                }
            }
        }
    }

    /**
     * Returns silently unless the input is exactly four digits. For example "123" or "12a4" return
     * with no message, while "0042" is hashed. Only the hash is stored, never the raw PIN, and the
     * privacy overlay is forced on in the same edit.
     */
    fun enablePinLock(pin: String) {
        if (pin.length != 4 || !pin.all { it.isDigit() }) return
        viewModelScope.launch {
            context.dataStore.edit { settings ->
                settings[SettingsKeys.PIN_HASH] = PinSecurityHelper.hashPin(pin)
                settings[SettingsKeys.PRIVACY_OVERLAY_ENABLED] = true
            }
            // The message is set only after the edit has committed.
            _uiState.update { it.copy(userMessage = "4-Digit Vault PIN enabled!") }
        }
    }

    fun disablePinLock() {
        viewModelScope.launch {
            // Removing the PIN also turns the lock flag and biometric off in the same edit, so
            // this path never leaves biometric on without a hash.
            context.dataStore.edit(PinLockDisabler())
            _uiState.update { it.copy(userMessage = "Vault PIN & Biometric lock disabled") }
        }
    }

    /**
     * Changes only the biometric flag; the PIN hash and lock flag are left as they are.
     */
    fun setBiometricEnabled(enabled: Boolean) {
        viewModelScope.launch {
            context.dataStore.edit { settings ->
                settings[SettingsKeys.BIOMETRIC_ENABLED] = enabled
            }
            _uiState.update {
                it.copy(userMessage = if (enabled) "Biometric Fingerprint / Face unlock enabled!" else "Biometric unlock disabled")
            }
        }
    }

    /**
     * Persists the flag; the init collector copies it into blockScreenshots, and the message
     * follows once the edit has committed.
     */
    fun setBlockScreenshots(enabled: Boolean) {
        viewModelScope.launch {
            context.dataStore.edit { settings ->
                settings[SettingsKeys.BLOCK_SCREENSHOTS] = enabled
            }
            _uiState.update {
                it.copy(userMessage = if (enabled) "Screenshot protection enabled" else "Screenshot protection turned off")
            }
        }
    }

    /**
     * The frequency is stored by enum name, which init reads back through
     * BackupFrequency.fromName. The scheduler is then called with the same value, OFF included, so
     * storage changes before the schedule does.
     */
    fun setBackupFrequency(frequency: BackupFrequency) {
        viewModelScope.launch {
            context.dataStore.edit { settings ->
                settings[SettingsKeys.BACKUP_FREQUENCY] = frequency.name
            }
            AutoBackupScheduler.schedule(context, frequency)
            _uiState.update {
                it.copy(
                    userMessage = if (frequency == BackupFrequency.OFF) "Automated backups paused"
                    else "Auto-backup scheduled: ${frequency.label}"
                )
            }
        }
    }

    /**
     * Reloads the list of on-device backup snapshots.
     */
    fun refreshSnapshots() {
        // The result replaces localSnapshots wholesale. The DataStore collector copies this field
        // through unchanged, so the list changes only here.
        viewModelScope.launch {
            val snapshots = driveBackupManager.listLocalSnapshots()
            _uiState.update { it.copy(localSnapshots = snapshots) }
        }
    }

    /**
     * Checks [pin] against the stored hash; returns true when no PIN is set.
     */
    suspend fun verifyPin(pin: String): Boolean {
        // first() reads the current preferences once. With no stored hash any input passes, even
        // an empty one. Otherwise the input is hashed the same way enablePinLock hashed it, and
        // the two strings are compared.
        val storedHash = context.dataStore.data.first()[SettingsKeys.PIN_HASH] ?: return true
        return PinSecurityHelper.hashPin(pin) == storedHash
    }

    /**
     * No message is posted; the init collector moves the new value into hideAmounts.
     */
    fun setHideAmounts(enabled: Boolean) {
        viewModelScope.launch {
            context.dataStore.edit { settings -> settings[SettingsKeys.STEALTH_MODE_ENABLED] = enabled }
        }
    }

    /**
     * The mode is stored as given, with no check against known modes; when the key is unset, init
     * shows "System".
     */
    fun setOfflineCategorizationMode(mode: String) {
        viewModelScope.launch {
            context.dataStore.edit { settings -> settings[SettingsKeys.OFFLINE_CATEGORIZATION_MODE] = mode }
        }
    }

    /**
     * Stored by enum name; init maps it back through AppThemeMode.fromName.
     */
    fun setThemeMode(mode: AppThemeMode) {
        viewModelScope.launch {
            context.dataStore.edit { settings ->
                settings[SettingsKeys.THEME_MODE] = mode.name
            }
        }
    }

    /**
     * Setting null lets a later identical message count as a new state, since StateFlow skips
     * values equal to the current one.
     */
    fun clearMessage() {
        _uiState.update { it.copy(userMessage = null) }
    }

    fun toggleSms(enabled: Boolean) {
        viewModelScope.launch {
            context.dataStore.edit { prefs ->
                prefs[SettingsKeys.SMS_AUTO_IMPORT_ENABLED] = enabled
                // Turning SMS import off also clears SMS_PERMISSION_GRANTED. Turning it on leaves
                // that flag unchanged until a permission result arrives.
                if (!enabled) prefs[SettingsKeys.SMS_PERMISSION_GRANTED] = false
            }
        }
    }

    /**
     * Both flags follow the result, so a denial turns auto-import off as well as recording that
     * permission was not granted.
     */
    fun onSmsPermissionResult(granted: Boolean) {
        viewModelScope.launch {
            context.dataStore.edit { prefs ->
                prefs[SettingsKeys.SMS_AUTO_IMPORT_ENABLED] = granted
                prefs[SettingsKeys.SMS_PERMISSION_GRANTED] = granted
            }
        }
    }

    /**
     * Exposes the Intent for launching Google Sign-in flow.
     */
    fun getGoogleSignInIntent(): Intent = googleAuthManager.getSignInIntent()

    /**
     * Handles result from Google Sign-in activity.
     */
    fun handleSignInResult(intent: Intent?) {
        // On a failed result nothing is written and no message is posted.
        viewModelScope.launch {
            val result = googleAuthManager.handleSignInResult(intent)
            if (result.isSuccess) {
                // The token can be null even on success, and it is then stored as an empty string.
                // A missing email is replaced by fixed success text, so driveEmail holds that text
                // instead of an empty string.
                val accessToken = result.getOrNull()
                val email = googleAuthManager.getLastSignedInEmail()
                context.dataStore.edit { prefs ->
                    prefs[SettingsKeys.GOOGLE_ACCT_EMAIL] = email ?: "Account sync successful"
                    prefs[SettingsKeys.GOOGLE_OAUTH_TOKEN] = accessToken ?: ""
                }
            }
        }
    }

    /**
     * Exports the Vault JSON backup and launches a targeted ACTION_SEND intent
     * directly to the Google Drive app using its package name.
     *
     * Falls back to [requestDriveSave] if the Drive app cannot handle the intent.
     */
    fun saveDirectToGoogleDriveApp() {
        // The backup file is built before the Drive app check, so the fallback path still has a
        // real file name to suggest.
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true) }

                // Generate the vault backup file
                val backupFile = driveBackupManager.createVaultBackupFile()

                // Convert to FileProvider URI
                val authority = "${context.packageName}.fileprovider"
                // The authority is the app's package name plus ".fileprovider". getUriForFile
                // throws when the file lies outside that provider's configured paths, and the
                // catch below turns that into a message.
                val backupUri = FileProvider.getUriForFile(context, authority, backupFile)

                // The file goes in as EXTRA_STREAM and its name as both subject and title. The
                // read grant lets the receiving app open the content URI.
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/json"
                    putExtra(Intent.EXTRA_STREAM, backupUri)
                    putExtra(Intent.EXTRA_SUBJECT, backupFile.name)
                    putExtra(Intent.EXTRA_TITLE, backupFile.name)
                    // Target Google Drive's package name explicitly
                    setPackage("com.google.android.apps.docs")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // Display text in the device locale: day, short month and year, then 12-hour time
                // with AM/PM. It is stored as text and never parsed back.
                val timeStamp = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())

                // Check if Google Drive app is installed
                val canResolve = intent.resolveActivity(context.packageManager) != null
                // resolveActivity gives null when no activity in the Drive package accepts this
                // intent, for example when the app is not installed.
                if (!canResolve) {
                    // Fall back: emit the file name so the user can choose a save location
                    _uiState.update {
                        it.copy(isLoading = false, userMessage = "Google Drive app not found — choose backup location.")
                    }
                    // Nothing is written to DataStore on this path, so the last-backup times stay
                    // as they were.
                    _requestDriveSave.emit(backupFile.name)
                    return@launch
                }

                // Update last backup timestamp
                context.dataStore.edit { settings ->
                    settings[SettingsKeys.LAST_BACKUP_TEXT] = timeStamp
                    // Both timestamps are written when the intent is handed to the UI, before the
                    // Drive app has saved anything.
                    settings[SettingsKeys.LAST_DRIVE_BACKUP] = timeStamp
                }

                _uiState.update { it.copy(isLoading = false, userMessage = "Opening Google Drive for ${backupFile.name}") }
                // Emitted after isLoading is cleared. With no collector the intent is dropped, as
                // described at the flow.
                _directDriveIntent.emit(intent)

            } catch (e: Exception) {
                // Catches failures from building the file or its URI and from the DataStore edit.
                _uiState.update { it.copy(isLoading = false, userMessage = "Drive export error: ${e.localizedMessage}") }
            }
        }
    }

    /**
     * Creates a vault backup file and emits a share intent so the user can
     * save it to Google Drive or Files.
     */
    fun exportVaultToCloudOrFile() {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true) }
                // Unlike saveDirectToGoogleDriveApp, this path records no backup timestamp and
                // leaves the choice of target app to the user.
                val vaultFile = driveBackupManager.createVaultBackupFile()
                
                val authority = "${context.packageName}.fileprovider"
                val uri = FileProvider.getUriForFile(context, authority, vaultFile)
                
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/json"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_SUBJECT, "Gullak Private Vault Backup")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                
                // The intent is emitted before the success message, so the message waits until any
                // collector has taken the intent.
                _shareIntent.emit(shareIntent)
                _uiState.update { it.copy(isLoading = false, userMessage = "Vault backup generated! Choose Google Drive or Files to save.") }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, userMessage = "Export failed: ${e.localizedMessage}") }
            }
        }
    }

    /**
     * Restores all financial accounts, budgets, categories, and transactions 
     * directly from a picked JSON backup Uri.
     */
    fun restoreFromUri(uri: Uri) {
        // The document is read on IO, since a large or cloud-backed file can take a while.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _uiState.update { it.copy(isLoading = true) }
                // openInputStream can return null. The safe calls then give a null string, which
                // the blank check below treats like an empty file. use closes the reader and, with
                // it, the stream.
                val inputStream = context.contentResolver.openInputStream(uri)
                val jsonString = inputStream?.bufferedReader()?.use { it.readText() }
                
                if (jsonString.isNullOrBlank()) {
                    _uiState.update { it.copy(isLoading = false, userMessage = "Empty or unreadable backup file") }
                    return@launch
                }
                
                // Problems reported as DriveResult.Failure carry their own message. Anything
                // thrown is caught below with the same "Restore failed" prefix.
                val result = driveBackupManager.restoreFromJsonText(jsonString)
                when (result) {
                    is DriveResult.Success -> {
                        _uiState.update { it.copy(isLoading = false, userMessage = "Successfully restored all accounts, transactions & budgets from backup!") }
                    }
                    is DriveResult.Failure -> {
                        _uiState.update { it.copy(isLoading = false, userMessage = "Restore failed: ${result.message}") }
                    }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, userMessage = "Restore failed: ${e.localizedMessage}") }
            }
        }
    }

    /**
     * Called after the user picks a save location via the Android file-picker.
     * Writes the vault JSON directly to the picked document URI.
     */
    fun saveVaultToDocumentUri(uri: Uri) {
        // Runs on IO because it takes a permission, writes the whole document and queries its
        // name.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _uiState.update { it.copy(isLoading = true) }

                // Persist read/write permission on the picked document
                try {
                    // A persisted grant lets backupNow and restoreNow reopen this URI later
                    // through the stored string. Providers that refuse it throw, and that is
                    // ignored, so the write still goes ahead.
                    context.contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                } catch (_: Exception) { /* not all providers allow persistable perms */ }

                // The whole vault is built as one in-memory string and written in one go by
                // writeTextToUri.
                val vaultJson = driveBackupManager.createVaultJsonString()

                val ok = writeTextToUri(uri, vaultJson)
                // If neither write mode worked, nothing is stored, and the document is not
                // remembered as the Drive target.
                if (!ok) {
                    _uiState.update { it.copy(isLoading = false, userMessage = "Unable to write backup file. Try Share to Drive instead.") }
                    return@launch
                }

                // Uses the provider's display name, or a fixed default when resolveDisplayName
                // gives null.
                val fileName = resolveDisplayName(uri) ?: "Gullak-Vault-Backup.json"
                val timeStamp = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())

                // Storing the URI is what makes later backupNow and restoreNow calls reuse this
                // document; init mirrors it into driveFileUri.
                context.dataStore.edit { settings ->
                    settings[SettingsKeys.GOOGLE_DRIVE_FILE_URI] = uri.toString()
                    settings[SettingsKeys.GOOGLE_DRIVE_FILE_NAME] = fileName
                    settings[SettingsKeys.LAST_BACKUP_TEXT] = timeStamp
                    settings[SettingsKeys.LAST_DRIVE_BACKUP] = timeStamp
                }

                _uiState.update { it.copy(isLoading = false, userMessage = "Backup saved to Google Drive / Files ($fileName)!") }
            } catch (e: Exception) {
                // localizedMessage can be null, so a fallback text is used.
                _uiState.update { it.copy(isLoading = false, userMessage = "Drive save failed: ${e.localizedMessage ?: "Unknown error"}") }
            }
        }
    }

    /** Writes [text] to [uri], trying truncate mode first and then plain write mode. */
    private fun writeTextToUri(uri: Uri, text: String): Boolean {
        // "wt" asks for truncation, so a shorter backup does not leave old bytes after it. A
        // provider that rejects that mode gets a plain "w" attempt.
        val modes = listOf("wt", "w")
        for (mode in modes) {
            try {
                // A null stream or an exception moves on to the next mode. The first successful
                // write returns true from inside use, which still closes the stream. If both modes
                // fail, the result is false.
                context.contentResolver.openOutputStream(uri, mode)?.use { out ->
                    out.write(text.toByteArray(Charsets.UTF_8))
                    out.flush()
                    return true
                }
            } catch (_: Exception) {
            }
        }
        return false
    }

    /**
     * Queries only DISPLAY_NAME. It returns null for a null cursor, an empty cursor, a missing
     * column or any exception, and use closes the cursor in every case.
     */
    private fun resolveDisplayName(uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx >= 0) cursor.getString(idx) else null
                } else null
            }
    } catch (_: Exception) {
        null
    }

    fun disconnectDrive() {
        viewModelScope.launch {
            // Drop persistable URI permission
            try {
                // The URI to release is read from _uiState, which the init collector keeps in step
                // with DataStore.
                val existing = _uiState.value.driveFileUri
                if (existing != null) {
                    // Release failures, for example when no grant was ever persisted, are
                    // swallowed, so sign-out and clearing still happen.
                    context.contentResolver.releasePersistableUriPermission(
                        Uri.parse(existing),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            } catch (_: Exception) {}
            googleAuthManager.signOut()
            // Only the Drive-link keys are removed. LAST_BACKUP_TEXT and LAST_LOCAL_BACKUP stay,
            // so the local backup history survives the disconnect.
            context.dataStore.edit { settings ->
                settings.remove(SettingsKeys.GOOGLE_ACCT_EMAIL)
                settings.remove(SettingsKeys.GOOGLE_OAUTH_TOKEN)
                settings.remove(SettingsKeys.GOOGLE_DRIVE_FILE_URI)
                settings.remove(SettingsKeys.GOOGLE_DRIVE_FILE_NAME)
                settings.remove(SettingsKeys.LAST_DRIVE_BACKUP)
            }
            _uiState.update { it.copy(userMessage = "Google Drive link removed") }
        }
    }

    /**
     * Performs a local file-based auto-backup and saves it on-device.
     */
    fun localBackupNow() {
        viewModelScope.launch {
            // isLoading is set before the try, and both the success and the catch branch clear it.
            _uiState.update { it.copy(isLoading = true) }
            try {
                // The returned file's name is shown in the success message.
                val file = driveBackupManager.performLocalAutoBackup()
                val timeStamp = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                
                context.dataStore.edit { settings ->
                    settings[SettingsKeys.LAST_LOCAL_BACKUP] = timeStamp
                }
                // refreshSnapshots starts its own coroutine, so the message below can appear
                // before the snapshot list updates.
                refreshSnapshots()
                _uiState.update { it.copy(isLoading = false, userMessage = "Snapshot saved: ${file.name}") }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, userMessage = "Local backup error: ${e.localizedMessage}") }
            }
        }
    }

    /**
     * Restores from a specific local snapshot file.
     */
    fun restoreFromLocalSnapshot(file: File) {
        viewModelScope.launch {
            // There is no try here; both DriveResult branches clear isLoading and set a message.
            _uiState.update { it.copy(isLoading = true) }
            val result = driveBackupManager.restoreFromSnapshotFile(file)
            when (result) {
                is DriveResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, userMessage = "Restored snapshot: ${file.name}") }
                }
                is DriveResult.Failure -> {
                    _uiState.update { it.copy(isLoading = false, userMessage = "Snapshot restore error: ${result.message}") }
                }
            }
        }
    }

    /**
     * Restores from the local auto-backup on-device storage.
     */
    fun localRestoreNow() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Same pattern as restoreFromLocalSnapshot, but the manager chooses the auto-backup
            // file itself.
            val result = driveBackupManager.restoreFromLocalAutoBackup()
            
            when (result) {
                is DriveResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, userMessage = "Restored all records from local auto-backup!") }
                }
                is DriveResult.Failure -> {
                    _uiState.update { it.copy(isLoading = false, userMessage = "Local restore error: ${result.message}") }
                }
            }
        }
    }

    /**
     * Rolls back transactions imported in the last import batch.
     */
    fun undoLastImport() {
        viewModelScope.launch {
            // A single read of the current preferences supplies both the batch id and the
            // balance-adjustment flag.
            val prefs = context.dataStore.data.first()
            val batchId = prefs[SettingsKeys.LAST_IMPORT_BATCH_ID]
            if (batchId.isNullOrBlank()) {
                _uiState.update { it.copy(userMessage = "No recent import batch to undo.") }
                return@launch
            }
            // An unset flag counts as no adjustment, and the flag is passed to the repository
            // along with the batch id.
            val isAdjusted = prefs[SettingsKeys.LAST_IMPORT_ADJUSTED_BAL] ?: false
            
            _uiState.update { it.copy(isLoading = true) }
            // The repository returns how many transactions it removed, and that count goes into
            // the message.
            val deletedCount = transactionRepo.undoImportBatch(batchId, isAdjusted)
            
            // Both keys are removed after the rollback, so a second call reports there is nothing
            // to undo. LAST_IMPORT_COUNT is left as is.
            context.dataStore.edit { settings ->
                settings.remove(SettingsKeys.LAST_IMPORT_BATCH_ID)
                settings.remove(SettingsKeys.LAST_IMPORT_ADJUSTED_BAL)
            }
            
            _uiState.update { it.copy(isLoading = false, userMessage = "Rolled back $deletedCount imported transactions!") }
        }
    }

    fun seedOneYearData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The Result's value is the transaction count shown in the message; the other counts
            // in the message are fixed text.
            val result = demoDataSeeder.seedOneYearRealisticData()
            if (result.isSuccess) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        userMessage = "Successfully seeded 1-Year Financial Data (${result.getOrNull()} transactions, 5 accounts, budgets & splits)!"
                    )
                }
            } else {
                // On failure, the exception held by the Result supplies the message text.
                val error = result.exceptionOrNull()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        userMessage = "Failed to seed data: ${error?.localizedMessage}"
                    )
                }
            }
        }
    }

    fun clearAllData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Wipes records through the seeder. DataStore settings, including the last import
            // batch keys, are not touched here.
            demoDataSeeder.clearAllData()
            _uiState.update {
                it.copy(
                    isLoading = false,
                    userMessage = "All financial records cleared successfully."
                )
            }
        }
    }

    // ── Backup / Restore ───────────────────────────────────────────────────────

    /**
     * Backs up to the previously selected Google Drive vault file (if available).
     * If no backup destination exists yet, prompts user to pick one via the file-picker
     * (requestDriveSave event).
     */
    fun backupNow() {
        // Runs on IO because it builds and writes the full vault JSON.
        viewModelScope.launch(Dispatchers.IO) {
            _uiState.update { it.copy(isLoading = true) }
            // The stored document URI comes from _uiState, mirrored from DataStore by init.
            val existingUri = _uiState.value.driveFileUri
            if (existingUri != null) {
                try {
                    val uri = Uri.parse(existingUri)
                    val json = driveBackupManager.createVaultJsonString()
                    // A false result or any exception in this block falls through to the picker
                    // request below instead of reporting an error.
                    val ok = writeTextToUri(uri, json)
                    if (ok) {
                        val ts = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                        context.dataStore.edit { settings ->
                            settings[SettingsKeys.LAST_BACKUP_TEXT] = ts
                            settings[SettingsKeys.LAST_DRIVE_BACKUP] = ts
                        }
                        _uiState.update { it.copy(isLoading = false, userMessage = "Google Drive backup synced successfully!") }
                        // Returning here skips the picker request.
                        return@launch
                    }
                } catch (_: Exception) { /* fall through to picker */ }
            }

            // No usable Drive file — ask user to choose save location
            _uiState.update { it.copy(isLoading = false) }
            // The suggested name ends with the current date in yyyy-MM-dd form. Unlike the
            // fallback in saveDirectToGoogleDriveApp, no message goes with it.
            val ts = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            _requestDriveSave.emit("Gullak-Vault-Backup-$ts.json")
        }
    }

    /**
     * Restores from the previously selected Google Drive vault file (if available).
     * Otherwise asks the user to pick the backup file.
     */
    fun restoreNow() {
        // Runs on IO because it reads the whole stored document.
        viewModelScope.launch(Dispatchers.IO) {
            _uiState.update { it.copy(isLoading = true) }
            val existingUri = _uiState.value.driveFileUri
            if (existingUri != null) {
                try {
                    val uri = Uri.parse(existingUri)
                    val jsonString = context.contentResolver.openInputStream(uri)
                        ?.bufferedReader()?.use { it.readText() }
                    // A null or blank read falls through to the hint, the same as a missing URI.
                    if (!jsonString.isNullOrBlank()) {
                        // Both results end the coroutine here. The hint below appears only when
                        // there is no readable stored document or an exception was thrown.
                        when (val result = driveBackupManager.restoreFromJsonText(jsonString)) {
                            is DriveResult.Success -> {
                                _uiState.update { it.copy(isLoading = false, userMessage = "Restored all accounts, transactions & budgets from Google Drive!") }
                                return@launch
                            }
                            is DriveResult.Failure -> {
                                _uiState.update { it.copy(isLoading = false, userMessage = "Restore failed: ${result.message}") }
                                return@launch
                            }
                        }
                    }
                } catch (_: Exception) { /* fall through to the hint below */ }
            }

            // No usable Drive file — tell the user to pick one
            _uiState.update { it.copy(isLoading = false, userMessage = "Tap 'Restore Backup' to choose your backup file from Google Drive.") }
        }
    }

    /**
     * Restores the newest backup that the signed-in Google account holds in Drive (the backups
     * the auto-backup worker uploads).
     */
    fun restoreFromDrive() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Needs a signed-in account and a non-blank token. Otherwise a local Failure is built,
            // and no Drive call is made.
            val token = googleAuthManager.getSignedInAccount()?.let { googleAuthManager.getAccessToken(it) }
            val result = if (token.isNullOrBlank()) DriveResult.Failure("Sign in with Google first.")
            else driveBackupManager.importFromDrive(token)
            // Both outcomes share one update that clears isLoading and picks the message from the
            // result.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    userMessage = when (result) {
                        is DriveResult.Success -> "Restored all accounts, transactions & budgets from Google Drive!"
                        is DriveResult.Failure -> "Drive restore failed: ${result.message}"
                    }
                )
            }
        }
    }

    // ── CSV Export ─────────────────────────────────────────────────────────────

    /**
     * Exports all transactions to CSV and emits a share-sheet intent.
     */
    fun exportCsv() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // first() takes one snapshot from each flow, so changes made after this point are
                // not in the export.
                val transactions = transactionRepo.getAllTransactions().first()
                val accounts = accountDao.getAllAccounts().first()
                // Maps account id to name for the exporter; if ids repeat, the last account wins.
                val accountNameMap = accounts.associate { it.id to it.name }

                // The exporter returns a URI, which is wrapped in a share intent with the CSV MIME
                // type.
                val uri = exportManager.exportToCsv(transactions, accountNameMap)
                val shareIntent = exportManager.createShareIntent(
                    uri, "text/csv", "Gullak Transactions CSV"
                )
                _shareIntent.emit(shareIntent)
            } catch (e: Exception) {
                // isLoading is never set by this export, so only the message changes.
                _uiState.update { it.copy(userMessage = "CSV export failed: ${e.localizedMessage}") }
            }
        }
    }

    // ── PDF Export ─────────────────────────────────────────────────────────────

    /**
     * Generates a PDF statement for all transactions and emits a share intent.
     */
    fun exportPdf() {
        // Same steps as exportCsv, but the output is a PDF titled "Account Statement".
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val transactions = transactionRepo.getAllTransactions().first()
                val accounts = accountDao.getAllAccounts().first()
                val accountNameMap = accounts.associate { it.id to it.name }

                val uri = exportManager.exportToPdf(transactions, accountNameMap, "Account Statement")
                val shareIntent = exportManager.createShareIntent(
                    uri, "application/pdf", "Gullak Statement PDF"
                )
                _shareIntent.emit(shareIntent)
            } catch (e: Exception) {
                // As with the CSV export, isLoading is not touched, so only the message changes.
                _uiState.update { it.copy(userMessage = "PDF export failed: ${e.localizedMessage}") }
            }
        }
    }
}
