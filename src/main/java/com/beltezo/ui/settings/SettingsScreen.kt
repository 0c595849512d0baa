/*
 * Builds the settings screen as a Compose scaffold holding a scrolling list of sectioned cards,
 * and sends each row tap to a SettingsViewModel call, a system document picker or one of several
 * dialogs driven by locally remembered flags. The ViewModel's uiState and proStatus flows are
 * collected as state, so loading, messages, toggles and Pro gating redraw the screen. Three
 * one-shot flows (save requests, share intents and direct Drive intents) are consumed in launched
 * effects that start pickers or activities. Sensitive changes pass through a PIN dialog: a row
 * stores a SensitiveAction, the dialog checks the PIN through the ViewModel in a coroutine, and
 * only then runs the action's callback. The dialogs are drawn after the Scaffold so they appear
 * over it, and the small composables at the end give every section the same header, card and row
 * styling.
 */
package com.beltezo.ui.settings

import android.Manifest
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.beltezo.ui.components.FeedbackDialog
import com.beltezo.ui.components.PermissionsTransparencyDialog
import com.beltezo.ui.pro.ProLimitDialog
import com.beltezo.ui.security.BiometricHelper
import com.beltezo.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * The three navigation callbacks default to no-ops and the ViewModel defaults to Hilt's
 * hiltViewModel(), so a caller only passes the callbacks it actually wires up.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onOpenDrawer: () -> Unit = {},
    onOpenImportWizard: () -> Unit = {},
    onOpenProUpgrade: () -> Unit = {},
    onOpenVersionHistory: () -> Unit = {},
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Used to start activities for the share and Drive intents, to show toasts when no activity
    // accepts them, and for the one-time biometric capability check.
    val context = LocalContext.current
    // Scope bound to this composition, so it is cancelled when the screen leaves composition.
    // Needed because showSnackbar and verifyPin are suspend calls made from plain click and picker
    // callbacks.
    val scope = rememberCoroutineScope()
    // Every new uiState recomposes the screen. The fields read here include isLoading, themeMode,
    // the PIN, biometric and hide-amount flags, and the pending userMessage.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState
    // Only isProActive is read. It chooses which top card is shown and gates local backups and PDF
    // export.
    val proStatusState = viewModel.proStatus.collectAsState()
    val proStatus by proStatusState
    val snackbarHostState = remember { SnackbarHostState() }
    // Title and message for the Pro upsell dialog. Null means no dialog; any gated row sets it,
    // and both dialog buttons reset it to null.
    val proGatePromptState = remember { mutableStateOf<Pair<String, String>?>(null) }
    var proGatePrompt by proGatePromptState
    var showPermissionsDialog by remember { mutableStateOf(false) }
    var showFeedbackDialog by remember { mutableStateOf(false) }
    var showSetPinDialog by remember { mutableStateOf(false) }
    // A non-null value opens the PIN dialog. Its onVerified callback runs only after verifyPin
    // returns true, so it carries the change that has to be protected.
    val pendingSensitiveActionState = remember { mutableStateOf<SensitiveAction?>(null) }
    var pendingSensitiveAction by pendingSensitiveActionState
    // Set directly when PIN lock is off, or from a verified SensitiveAction when it is on.
    // Clearing therefore always goes through the red confirmation dialog, and behind the PIN when
    // one exists.
    val confirmClearAllState = remember { mutableStateOf(false) }
    var confirmClearAll by confirmClearAllState
    // Restoring the local backup always needs this confirmation step. No PIN check is involved.
    var confirmRestoreLocal by remember { mutableStateOf(false) }

    // The result of the notification permission request is not used. The launcher is only the
    // means by which the permissions dialog triggers the system prompt.
    val permLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) { /* ignore */ }
    // Asked when the SMS toggle is turned on; a denial turns SMS import off again.
    val smsPermissionLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission(), onResult = viewModel::onSmsPermissionResult)
    // Creates a JSON document at a place the user picks. It is launched with a suggested file
    // name, either by the Save Encrypted Backup row or by requestDriveSave. A null uri means the
    // picker was cancelled, and that is reported with a snackbar launched in scope because
    // showSnackbar suspends.
    val createDocLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) viewModel.saveVaultToDocumentUri(uri) else scope.launch { snackbarHostState.showSnackbar("No file selected") }
    }
    // Opens an existing document whose MIME types come from the array passed to launch. A null uri
    // from a cancelled picker is ignored silently, unlike the save picker.
    val restoreLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) viewModel.restoreFromUri(uri)
    }

    // When the ViewModel requests a vault save, let the user pick where to create the document.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts the collector once when the screen enters composition and
        // keeps it until the screen leaves. Each emitted file name becomes the suggested title of
        // a new document picker.
        viewModel.requestDriveSave.collect { fileName ->
            createDocLauncher.launch(fileName)
        }
    }

    // Handle share intent
    LaunchedEffect(Unit) {
        // startActivity throws when no installed activity can handle the intent. The broad catch
        // turns that into a long toast pointing at the document save instead of a crash.
        viewModel.shareIntent.collect { shareIntent ->
            try {
                context.startActivity(shareIntent)
            } catch (e: Exception) {
                Toast.makeText(context, "No application accepted the document. Use 'Save to Document' instead.", Toast.LENGTH_LONG).show()
            }
        }
    }

    // Handle direct Drive intent
    LaunchedEffect(Unit) {
        // Same pattern as the share collector: every emitted intent is started directly, and any
        // exception from startActivity only produces a toast.
        viewModel.directDriveIntent.collect { driveIntent ->
            try {
                context.startActivity(driveIntent)
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    "Google Drive app not found or supported. Please use Save to Document.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    // Keyed on context, so the capability check runs once and not on every recomposition. The
    // result is a snapshot: it stays the same while this context is in use, even if the device's
    // biometric setup changes.
    val bioAvailable = remember(context) { BiometricHelper.canAuthenticate(context) }

    // Keyed on the message text. showSnackbar suspends until the snackbar is dismissed or times
    // out, and then clearMessage resets the message to null. That restart does nothing, and it
    // lets the same text trigger the effect again if it is posted later. If a different message
    // arrives while one is showing, the effect restarts with the new key.
    LaunchedEffect(state.userMessage) {
        state.userMessage?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // The paddingValues from the Scaffold are applied to the Box, so both the list and the loading
    // overlay start below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(settingsTitle()) },
                navigationIcon = {
                    SettingsScreenOpenDrawerIcon(onOpenDrawer)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // Each header, note and card is a separate lazy item, so the 10dp spacing applies
            // between every pair of them, headers included.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item {
                    // The section header sits first, so the Pro status is the first thing shown.
                    SectionHeader(title = "Gullak Pro", icon = Icons.Default.Star)
                }

                // Upgrade / Pro status card at top
                item {
                    // For Pro users the card itself is not clickable. Only the Manage button opens
                    // the upgrade screen, which is the same callback the non-Pro card uses.
                    if (proStatus.isProActive) {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f),
                            ),
                        ) {
                            Row(
                                modifier = Modifier.padding(13.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Default.VerifiedUser, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                                Spacer(Modifier.width(8.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(proTitle(), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                    Text(proSubtitle(), style = MaterialTheme.typography.bodySmall)
                                }
                                OutlinedButton(onClick = onOpenProUpgrade) {
                                    Text(manageText())
                                }
                            }
                        }
                    } else {
                        // For non-Pro users the whole card is clickable and has a slightly
                        // stronger tint (alpha 0.14 against 0.10). The chevron marks it as
                        // navigation.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOpenProUpgrade() },
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.14f),
                            ),
                        ) {
                            Row(
                                modifier = Modifier.padding(13.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Default.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                                Spacer(Modifier.width(8.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(upgradeToProText(), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                    Text(limitStatusText(), style = MaterialTheme.typography.bodySmall)
                                }
                                Icon(Icons.Default.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }
                }

                // ── General ──
                item {
                    SettingsScreenAppearanceHeader()
                }
                item {
                    SettingsCard {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Theme changes go straight to the ViewModel with no confirmation or
                            // PIN.
                            ThemePickerRow(
                                selected = state.themeMode,
                                onChange = viewModel::setThemeMode,
                            )
                            // Offers two fixed labels. The current value comes from
                            // state.offlineCategorizationMode, and a choice is passed to
                            // setOfflineCategorizationMode.
                            DropdownSetting(
                                label = categorizationEngineText(),
                                options = listOf("System", "Offline Only"),
                                selected = state.offlineCategorizationMode,
                                onSelected = viewModel::setOfflineCategorizationMode,
                            )
                        }
                    }
                }

                // ── Security / Privacy ──
                item {
                    SettingsScreenSecurityHeader()
                }
                item {
                    SettingsCard {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Turning the lock on only opens the set-PIN dialog. The stored flag
                            // changes once a 4-digit PIN is saved there. Turning it off calls
                            // disablePinLock once the current PIN is verified.
                            SettingsToggleRow(pinLockText(), state.pinLockEnabled) { enabled ->
                                if (enabled) showSetPinDialog = true
                                else pendingSensitiveAction = SensitiveAction(SensitiveAction.Kind.DISABLE_PIN) { viewModel.disablePinLock() }
                            }
                            // A new PIN is set through the same dialog, after the current one.
                            if (state.pinLockEnabled) {
                                OutlinedButton(onClick = {
                                    pendingSensitiveAction = SensitiveAction(SensitiveAction.Kind.CHANGE_PIN) { showSetPinDialog = true }
                                }) { SettingsScreenChangePinButton() }
                            }
                            // When the capability check failed, the row shows a note explaining
                            // that biometrics are unavailable.
                            SettingsToggleRow(
                                strBiometric(),
                                enabled = state.biometricEnabled,
                                note = if (!bioAvailable) biometricUnavailableText() else null,
                                onToggle = { enabled ->
                                    if (enabled) {
                                        // An enable request is dropped when bioAvailable is false,
                                        // so the toggle keeps showing the stored state.
                                        if (bioAvailable) viewModel.setBiometricEnabled(true)
                                    } else {
                                        // Disabling is wrapped in a SensitiveAction, so
                                        // setBiometricEnabled(false) runs only after a correct
                                        // PIN.
                                        pendingSensitiveAction = SensitiveAction(
                                            title = disableBiometricText(),
                                            subtitle = enterPinToContinueText(),
                                        ) { viewModel.setBiometricEnabled(false) }
                                    }
                                },
                            )
                            // Changes in both directions need the PIN. The dialog title follows
                            // the requested direction, and the captured enabled value is applied
                            // once the PIN is verified.
                            SettingsToggleRow(
                                strHideAmounts(),
                                enabled = state.hideAmounts,
                                note = hideAmountsNoteText(),
                                onToggle = { enabled ->
                                    pendingSensitiveAction = SensitiveAction(
                                        title = if (enabled) strHideAmounts() else showAmountsText(),
                                        subtitle = enterPinToContinueText(),
                                    ) { viewModel.setHideAmounts(enabled) }
                                },
                            )
                            // Opens the transparency dialog. Its Continue button is the only place
                            // the notification permission is requested.
                            SettingsRow(Icons.Default.Info, "Permissions & Privacy") {
                                showPermissionsDialog = true
                            }
                            SettingsToggleRow("Block Screenshots", state.blockScreenshots, onToggle = viewModel::setBlockScreenshots)
                        }
                    }
                }

                item {
                    SettingsScreenSmartSmsHeader()
                }
                item {
                    SettingsCard {
                        SettingsToggleRow("Auto-import Bank SMS", state.smsEnabled, onToggle = { enabled ->
                            viewModel.toggleSms(enabled)
                            if (enabled) smsPermissionLauncher.launch(Manifest.permission.RECEIVE_SMS)
                        })
                    }
                }

                item {
                    Spacer(Modifier.height(4.dp))
                }
                item {
                    SectionHeader(title = "Backup & Restore", icon = Icons.Default.Save)
                }
                item {
                    Text("Local backups stay on this device.", style = MaterialTheme.typography.bodySmall)
                }

                // ── Local backup ──
                item {
                    SettingsCard {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Non-Pro users get the upsell prompt. For Pro users, taps while an
                            // operation is loading are ignored, so a second backup cannot start on
                            // top of a running one.
                            SettingsRow(Icons.Default.Save, "Back Up Now") {
                                if (!proStatus.isProActive) {
                                    proGatePrompt = "Local Backups" to "Upgrade to Pro to create local backups."
                                } else if (!state.isLoading) {
                                    SettingsScreenLocalBackupNow(viewModel)()
                                }
                            }
                            // Restore is not Pro-gated. It only raises the confirmation flag, and
                            // the actual restore runs from that dialog.
                            SettingsRow(Icons.Default.Restore, restoreLocal()) {
                                confirmRestoreLocal = true
                            }
                            Text("Auto-Backup Frequency", style = MaterialTheme.typography.bodySmall)
                            SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                                with(SettingsScreenSegmentedButtons(uiState, viewModel, proStatusState, proGatePromptState)) { Content() }
                            }
                        }
                    }
                }

                item {
                    SectionHeader(title = "Cloud Backup", icon = Icons.Default.Share)
                }

                // ── Encrypted vault files ──
                item {
                    SettingsCard {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            SettingsRow(Icons.Default.Save, "Save Encrypted Backup") {
                                // Uses the same document launcher as requestDriveSave, with a
                                // fixed suggested name. The tap is ignored while loading.
                                if (!state.isLoading) createDocLauncher.launch("gullak_backup.json")
                            }
                            SettingsRow(Icons.Default.Restore, "Restore from File") {
                                // Restricts the picker to JSON documents. The selected uri goes to
                                // restoreFromUri in the launcher callback.
                                restoreLauncher.launch(arrayOf("application/json"))
                            }
                            SettingsRow(Icons.Default.Share, "Share Backup") {
                                // Unlike the other backup rows, this call is not guarded by
                                // isLoading.
                                ExportVaultToCloudOrFileFunction(viewModel)()
                            }
                        }
                    }
                }
                item {
                    BackupSettingsItem(viewModel, uiState, restoreLauncher, createDocLauncher)(this)
                }

                // ── Data ──
                item {
                    SectionHeader(
                        title = strExportData(),
                        icon = Icons.Default.FolderOpen,
                    )
                }
                item {
                    SettingsCard {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Navigates away to the import wizard. No ViewModel state is touched
                            // here.
                            SettingsRow(Icons.Default.FolderOpen, importTransactionsText()) {
                                onOpenImportWizard()
                            }
                            SettingsRow(Icons.Default.FileUpload, strExportData()) {
                                // Both data rows skip the call while another operation is loading.
                                if (!state.isLoading) viewModel.exportCsv()
                            }
                            SettingsRow(Icons.Default.Restore, strImportData()) {
                                if (!state.isLoading) viewModel.restoreNow()
                            }
                        }
                    }
                }
                item {
                    ImportSettingsItem(onOpenImportWizard, viewModel, uiState)(this)
                }
                item {
                    DemoDataSettingsItem(viewModel, uiState, pendingSensitiveActionState, confirmClearAllState)
                }

                item {
                    SectionHeader(title = "Danger Zone", icon = Icons.Default.Warning)
                }
                item {
                    SettingsCard {
                        SettingsRow(Icons.Default.DeleteForever, clearAllData()) {
                            // With PIN lock on, clearing takes two steps: PIN verification, then
                            // the confirmation dialog. Without PIN lock it goes straight to
                            // confirmation.
                            if (state.pinLockEnabled) {
                                pendingSensitiveAction = SensitiveAction(
                                    title = confirmClearAllTitle(),
                                    subtitle = enterPinToContinueText(),
                                ) { confirmClearAll = true }
                            } else {
                                confirmClearAll = true
                            }
                        }
                    }
                }

                item {
                    SectionHeader(title = "Pro Features", icon = Icons.Default.Star)
                }
                item {
                    SettingsCard {
                        SettingsRow(Icons.Default.FileUpload, "Export PDF Report") {
                            // Pro users export directly. Everyone else sees the PDF upsell prompt.
                            if (proStatus.isProActive) {
                                viewModel.exportPdf()
                            } else {
                                proGatePrompt = "PDF Reports" to "Upgrade to Pro to export PDF reports."
                            }
                        }
                    }
                }
                item {
                    SettingsCard {
                        SettingsExportRowsContent(proStatusState, viewModel, proGatePromptState)
                    }
                }

                item {
                    SectionHeader(title = "Support", icon = Icons.Default.Info)
                }
                item {
                    SettingsCard {
                        SettingsRow(Icons.Default.Info, "Send Feedback") {
                            // Only raises the flag. The feedback dialog is drawn after the
                            // Scaffold.
                            showFeedbackDialog = true
                        }
                    }
                }

                item {
                    SectionHeader(title = "About", icon = Icons.Default.Info)
                }
                item {
                    SettingsCard {
                        // Static about card with no actions.
                        Text("Gullak", style = MaterialTheme.typography.bodySmall)
                    }
                }
                item {
                    SettingsCard {
                        SettingsRow(Icons.Default.History, "Version History", onOpenVersionHistory)
                    }
                }
            }

            // Dim the screen while an operation is running
            if (state.isLoading) {
                // Drawn after the list inside the same Box, so it covers the list at 70% surface
                // opacity. A Material 3 Surface also takes the touches, so the rows underneath
                // cannot be pressed while loading.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.7f),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }

    // Feedback dialog
    if (showFeedbackDialog) {
        // Dismissing the dialog just clears the flag.
        FeedbackDialog(onDismiss = { showFeedbackDialog = false })
    }

    // Show Pro limit dialog if gated
    proGatePrompt?.let { (title, message) ->
        ProLimitDialog(
            title = title,
            message = message,
            onUpgrade = {
                proGatePrompt = null
                onOpenProUpgrade()
            },
            onDismiss = { proGatePrompt = null },
        )
    }

    // PIN-gated action dialog
    pendingSensitiveAction?.let { action ->
        var pinInput by remember(action) { mutableStateOf("") }
        // The PIN text and the error are remembered with the action as key, so every new
        // SensitiveAction starts with an empty field and no error, even if the dialog never left
        // the screen.
        var pinError by remember(action) { mutableStateOf<String?>(null) }
        // Dismissing or cancelling drops the pending action without running its callback.
        AlertDialog(
            onDismissRequest = { pendingSensitiveAction = null },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            // verifyPin suspends, so it runs in the screen scope. On success the
                            // pending action is cleared before onVerified runs, so a callback that
                            // raises another dialog flag (as clear-all does) opens that dialog
                            // after this one has closed. On failure the typed PIN stays and the
                            // error is shown.
                            if (viewModel.verifyPin(pinInput)) {
                                pendingSensitiveAction = null
                                action.onVerified()
                            } else {
                                pinError = "Incorrect PIN"
                            }
                        }
                    },
                    enabled = pinInput.length == 4,
                ) { Text(confirmText()) }
            },
            dismissButton = {
                TextButton(onClick = { pendingSensitiveAction = null }) { SettingsScreenCancelTextButtonLabel() }
            },
            icon = { Icon(Icons.Default.Lock, contentDescription = null) },
            title = { Text(action.title, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The subtitle comes from the SensitiveAction, so each protected change can
                    // explain itself.
                    Text(action.subtitle, style = MaterialTheme.typography.bodySmall)
                    // The confirm button is enabled only when exactly 4 characters are held, and
                    // those can only be digits.
                    OutlinedTextField(
                        value = pinInput,
                        onValueChange = { value ->
                            if (value.length <= 4) {
                                // The length check runs before the digit filter. Typing "12a3" is
                                // accepted and stored as "123", while a fifth character is
                                // rejected outright, so the stored PIN never exceeds 4 digits.
                                pinInput = value.filter { it.isDigit() }
                                // Any accepted edit clears the earlier "Incorrect PIN" error, so
                                // the red state ends once the user starts retyping.
                                pinError = null
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("PIN") },
                        supportingText = pinError?.let { { Text(it) } },
                        isError = pinError != null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                    )
                }
            },
        )
    }

    // Restore-from-local-backup confirmation
    if (confirmRestoreLocal) {
        // Confirming calls localRestoreNow and then closes the dialog. The restore's progress and
        // result reach the screen through uiState.
        AlertDialog(
            onDismissRequest = { confirmRestoreLocal = false },
            confirmButton = {
                Button(onClick = {
                    viewModel.localRestoreNow()
                    confirmRestoreLocal = false
                }) { Text(ok()) }
            },
            dismissButton = {
                TextButton(onClick = { confirmRestoreLocal = false }) { SettingsScreenCancelTextButtonLabel() }
            },
            icon = { Icon(Icons.Default.Restore, contentDescription = null) },
            title = { SettingsScreenRestoreTitle() },
            text = { Text("Your current data will be replaced by the local backup.") },
        )
    }

    // Clear-all-data confirmation
    if (confirmClearAll) {
        // The flag is cleared before clearAllData is called, so the dialog closes as the deletion
        // starts. Dismissing does nothing else.
        AlertDialog(
            onDismissRequest = { confirmClearAll = false },
            confirmButton = {
                Button(
                    onClick = {
                        confirmClearAll = false
                        viewModel.clearAllData()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                ) { SettingsScreenWipeButtonLabel() }
            },
            dismissButton = {
                TextButton(onClick = { confirmClearAll = false }) { SettingsScreenCancelTextButtonLabel() }
            },
            icon = { Icon(Icons.Default.DeleteForever, contentDescription = null) },
            title = { SettingsScreenClearLedgerTitle() },
            text = { Text("This permanently deletes all your data.") },
        )
    }

    // Set PIN dialog
    if (showSetPinDialog) {
        // Not keyed, but this state lives only while the branch is composed. Closing and reopening
        // the dialog therefore starts with an empty field.
        var pinInput by remember { mutableStateOf("") }
        // enablePinLock is reachable only with exactly 4 digits because of the enabled check.
        // Cancelling leaves the lock off, since the toggle never changed the stored state.
        AlertDialog(
            onDismissRequest = { showSetPinDialog = false },
            confirmButton = {
                Button(onClick = {
                    viewModel.enablePinLock(pinInput)
                    showSetPinDialog = false
                }, enabled = pinInput.length == 4) { SettingsScreenSavePinButtonLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showSetPinDialog = false }) { SettingsScreenCancelPinButton() }
            },
            title = { SettingsScreenSetPinTitle() },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Explains the 4-digit numeric rule that the field and the enabled check
                    // enforce.
                    Text("Enter a 4-digit numeric PIN to lock Gullak on launch.", style = MaterialTheme.typography.bodySmall)
                    // Uses the same length-then-filter rule as the verification field, without an
                    // error state, because nothing is checked until the PIN is saved.
                    OutlinedTextField(
                        value = pinInput,
                        onValueChange = { value ->
                            if (value.length <= 4) pinInput = value.filter { it.isDigit() }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("PIN") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                    )
                }
            },
        )
    }

    // Permissions dialog
    if (showPermissionsDialog) {
        // Dismiss and Confirm both just close the dialog. Only Continue also requests a
        // permission.
        PermissionsTransparencyDialog(
            onDismiss = { showPermissionsDialog = false },
            onConfirm = { showPermissionsDialog = false },
            onContinue = {
                showPermissionsDialog = false
                if (Build.VERSION.SDK_INT >= 33) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33. On older
                    // versions Continue just closes the dialog.
                    permLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            },
        )
    }
}

// ── Shared composables ─────────────────────────────

@Composable
fun SectionHeader(title: String, icon: ImageVector? = null) {
    // A small primary-coloured label row used above every section. Padding above the label
    // separates it from the previous card.
    Row(
        modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The icon is optional. Without one, the text starts at the left edge.
        if (icon != null) {
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(16.dp))
        }
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Gives every section the same full-width rounded surface card with light elevation. The Box adds
 * 13dp inner padding around whatever layout the caller supplies.
 */
@Composable
fun SettingsCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Box(modifier = Modifier.padding(13.dp)) { content() }
    }
}

/**
 * Built on a full-width TextButton, so the whole row gets the ripple and click handling.
 */
@Composable
fun SettingsRow(icon: ImageVector, title: String, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
    ) {
        // The button content is laid out in a row: icon, 12dp gap, then the title.
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(12.dp))
        Text(
            title,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The title's weight(1f) takes the free width, which pushes this faded chevron to the far
        // right of every row.
        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f))
    }
}
