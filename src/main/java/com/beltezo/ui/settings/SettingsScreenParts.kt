package com.beltezo.ui.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.data.drive.BackupFrequency
import com.beltezo.viewmodel.AppThemeMode
import com.beltezo.viewmodel.SettingsUiState
import com.beltezo.viewmodel.SettingsViewModel

// ── Labels ─────────────────────────────
// Plain functions, not composables, because some are read inside click handlers.

fun settingsTitle(): String = "Settings"
fun proTitle(): String = "Gullak Pro Active"
fun proSubtitle(): String = "All Pro features are unlocked on this device."
fun manageText(): String = "Manage"
fun upgradeToProText(): String = "Upgrade to Gullak Pro"
fun limitStatusText(): String = "Free plan: PDF statements and scheduled backups need Pro."
fun categorizationEngineText(): String = "Categorization Engine"
fun pinLockText(): String = "Vault PIN Lock"
fun strBiometric(): String = "Biometric Unlock"
fun biometricUnavailableText(): String = "No fingerprint or face unlock is set up on this device."
fun strHideAmounts(): String = "Hide Amounts"
fun showAmountsText(): String = "Show Amounts"
fun hideAmountsNoteText(): String = "Changing this needs your 4-digit PIN."
fun disableBiometricText(): String = SensitiveAction.Kind.DISABLE_BIOMETRIC.title
fun enterPinToContinueText(): String = "Enter your 4-digit PIN to continue."
fun restoreLocal(): String = "Restore Local Backup"
fun strExportData(): String = "Export Data"
fun importTransactionsText(): String = "Import Transactions"
fun strImportData(): String = "Import Data"
fun clearAllData(): String = "Clear All Data"
fun confirmClearAllTitle(): String = "Clear All Ledger Data?"
fun confirmText(): String = "Confirm"
fun ok(): String = "OK"

// ── Rows ─────────────────────────────

/** One chip per theme mode; the selected chip mirrors the stored mode. */
@Composable
fun ThemePickerRow(selected: AppThemeMode, onChange: (AppThemeMode) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        AppThemeMode.entries.forEach { mode ->
            FilterChip(
                selected = mode == selected,
                onClick = { onChange(mode) },
                label = { Text(mode.name.lowercase().replaceFirstChar { it.uppercase() }) },
            )
        }
    }
}

/** The label on the left and the current choice on the right, which opens the option menu. */
@Composable
fun DropdownSetting(label: String, options: List<String>, selected: String, onSelected: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Box {
            TextButton(onClick = { expanded = true }) { Text(selected) }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = {
                            expanded = false
                            onSelected(option)
                        },
                    )
                }
            }
        }
    }
}

/**
 * The switch shows [enabled] as stored; a tap anywhere on the row only reports the requested
 * value, so the caller decides whether (and after which check) the setting changes.
 */
@Composable
fun SettingsToggleRow(title: String, enabled: Boolean, note: String? = null, onToggle: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = enabled, role = Role.Switch, onValueChange = onToggle),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyMedium)
            if (note != null) {
                Text(note, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
            }
        }
        Switch(checked = enabled, onCheckedChange = null)
    }
}

/** Label of one auto-backup frequency button; the stored frequency is shown in bold. */
@Composable
fun SettingsScreenFrequencyContent(frequency: BackupFrequency, uiState: State<SettingsUiState>) {
    Text(
        frequency.label,
        fontSize = 11.sp,
        maxLines = 1,
        fontWeight = if (uiState.value.backupFrequency == frequency) FontWeight.Bold else FontWeight.Normal,
    )
}

/**
 * The linked vault document: Backup Now and Restore Now reuse it, and ask for a location or a file
 * through the two pickers when none is linked yet. Below it the Google account and the local
 * snapshots.
 */
@Composable
internal fun BackupSettingsContent(
    viewModel: SettingsViewModel,
    uiState: State<SettingsUiState>,
    filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    createDriveDocLauncher: ManagedActivityResultLauncher<String, Uri?>,
) {
    val state = uiState.value
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Vault File Backup", fontWeight = FontWeight.SemiBold)
        Text(
            state.driveFileName?.let { name -> "Linked file: $name" + (state.lastDriveBackupText?.let { " · last backup $it" } ?: "") }
                ?: "No backup file linked yet.",
            style = MaterialTheme.typography.bodySmall,
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = BackupNowFunction(viewModel), modifier = Modifier.weight(1f), enabled = !state.isLoading) {
                SettingsScreenBackupNowButton()
            }
            OutlinedButton(onClick = RestoreNowFunction(viewModel), modifier = Modifier.weight(1f), enabled = !state.isLoading) {
                Text("Restore Now", fontSize = 12.sp, maxLines = 1)
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { createDriveDocLauncher.launch("Gullak-Vault-Backup.json") }) { Text("Choose File") }
            TextButton(onClick = { filePickerLauncher.launch(arrayOf("application/json")) }) { Text("Restore Backup") }
            TextButton(onClick = SaveDirectToGoogleDriveAppFunction(viewModel)) { Text("Drive App") }
        }

        // The Google account the auto-backup worker uploads to; the sign-in activity's result goes
        // back to the view model.
        val signInLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.handleSignInResult(result.data)
        }
        Text("Google Drive", fontWeight = FontWeight.SemiBold)
        if (state.driveEmail.isBlank()) {
            TextButton(onClick = { signInLauncher.launch(viewModel.getGoogleSignInIntent()) }) { Text("Sign in with Google") }
        } else {
            Text(
                "Signed in as ${state.driveEmail}" + (state.lastDriveBackupText?.let { " · last backup $it" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { viewModel.restoreFromDrive() }, enabled = !state.isLoading) { Text("Restore from Drive") }
                TextButton(onClick = { viewModel.disconnectDrive() }) { Text("Disconnect") }
            }
        }

        // Dated snapshots kept on this device, newest first.
        Text("Local Snapshots", fontWeight = FontWeight.SemiBold)
        Text(
            state.lastLocalBackupText?.let { "Last local backup: $it" } ?: "No local backup yet.",
            style = MaterialTheme.typography.bodySmall,
        )
        state.localSnapshots.forEach { snapshot ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("${snapshot.formattedDate} · ${snapshot.sizeKb} KB", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { viewModel.restoreFromLocalSnapshot(snapshot.file) }, enabled = !state.isLoading) { Text("Restore") }
            }
        }
    }
}
