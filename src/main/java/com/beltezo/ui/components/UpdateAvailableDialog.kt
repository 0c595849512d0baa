/*
 * Renders an update prompt as an AlertDialog whose contents come entirely from the caller.
 * AppUpdateInfo supplies the text, DownloadInstallState picks the confirm label, progress bar and
 * error line, and canInstallPackages decides whether the permission hint shows. The dialog does no
 * download or install work itself; every button just calls one of the passed callbacks. The only
 * state it owns is whether the snooze menu is open.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.beltezo.updater.AppUpdateInfo
import com.beltezo.updater.DownloadInstallState
import com.beltezo.updater.ReminderInterval

/**
 * Announces an available update: version, title and highlights. Download starts the download
 * (its progress and the downloaded APK's check result show below the highlights), Install starts
 * the installer again for a downloaded APK, Later snoozes it for a chosen ReminderInterval,
 * Dismiss only closes the dialog.
 */
@Composable
fun UpdateAvailableDialog(
    update: AppUpdateInfo,
    downloadState: DownloadInstallState,
    canInstallPackages: Boolean,
    onDownload: () -> Unit,
    onSnooze: (ReminderInterval) -> Unit,
    onOpenInstallSettings: () -> Unit,
    onDismiss: () -> Unit
) {
    // Held with remember, so it survives recomposition but resets to closed when the dialog leaves
    // composition.
    var showSnoozeMenu by remember { mutableStateOf(false) }

    // A tap outside the dialog or a back press calls onDismiss, the same callback as Dismiss. The
    // confirm button calls onDownload under both its Download and Install labels.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // A running download is not started a second time.
            Button(
                onClick = onDownload,
                enabled = downloadState !is DownloadInstallState.Downloading
            ) { Text(if (downloadState is DownloadInstallState.ReadyToInstall) "Install" else "Download") }
        },
        dismissButton = {
            Row {
                TextButton(onClick = onDismiss) { Text("Dismiss") }
                // The Box anchors the DropdownMenu to the Later button, so the menu opens at that
                // button.
                Box {
                    // Later only opens the menu; nothing is snoozed until an interval is picked.
                    TextButton(onClick = { showSnoozeMenu = true }) { Text("Later") }
                    // A tap outside closes the menu without calling onSnooze, and the dialog stays
                    // open.
                    DropdownMenu(expanded = showSnoozeMenu, onDismissRequest = { showSnoozeMenu = false }) {
                        // Lists one item for each ReminderInterval entry, in declaration order. A
                        // pick closes the menu before it calls onSnooze, and closing the dialog is
                        // left to the caller.
                        ReminderInterval.entries.forEach { interval ->
                            DropdownMenuItem(
                                text = { Text(interval.label) },
                                onClick = {
                                    showSnoozeMenu = false
                                    onSnooze(interval)
                                }
                            )
                        }
                    }
                }
            }
        },
        icon = { Icon(Icons.Default.SystemUpdate, contentDescription = null) },
        title = { Text("Update Available", fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each field is inserted as it is, unformatted, so an empty field still leaves its
                // surrounding dots.
                Text(
                    "Version ${update.versionName} · ${update.releaseDate} · ${update.fileSize}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary
                )
                Text(update.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                // Shows one bullet line per highlight, in list order; an empty list shows none.
                update.highlights.forEach { highlight ->
                    Text("• $highlight", style = MaterialTheme.typography.bodySmall)
                }
                // A downloaded APK (ReadyToInstall) has passed the size, package and version checks.
                val progressPercent = when (downloadState) {
                    is DownloadInstallState.Downloading -> downloadState.progressPercent
                    is DownloadInstallState.ReadyToInstall -> 100
                    else -> null
                }
                // Only Downloading and ReadyToInstall show a bar. For example, 45 draws a bar at
                // 0.45 with Downloaded 45%, and ReadyToInstall always shows 100%.
                if (progressPercent != null) {
                    // Dividing by 100f turns the percent into the 0 to 1 fraction the indicator
                    // draws.
                    LinearProgressIndicator(progress = { progressPercent / 100f }, modifier = Modifier.fillMaxWidth())
                    Text("Downloaded $progressPercent%", style = MaterialTheme.typography.bodySmall)
                }
                // In the Error state the Download button stays enabled, so the user can call
                // onDownload again.
                if (downloadState is DownloadInstallState.Error) {
                    Text(downloadState.message, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
                // Without the install permission the download cannot be installed; the user is
                // sent to the system setting for this app.
                if (!canInstallPackages) {
                    // The hint shows in every download state while the permission is missing, and
                    // it does not disable the confirm button.
                    Text(
                        "Allow this app to install updates before downloading.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // After the button is pressed, the dialog sees the new permission only once
                    // the caller passes canInstallPackages as true.
                    TextButton(onClick = onOpenInstallSettings) { Text("Open Install Settings") }
                }
            }
        }
    )
}
