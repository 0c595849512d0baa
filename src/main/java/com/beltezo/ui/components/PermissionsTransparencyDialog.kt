/*
 * Builds three PermissionItemInfo entries during composition, checking each grant through
 * ContextCompat, then shows them in a capped, scrolling column inside an AlertDialog. The list is
 * not remembered, so every recomposition queries the permissions again, and the statuses are only
 * as fresh as the last recomposition. Continue calls onContinue, Got It calls onConfirm, and
 * tapping outside or pressing back calls onDismiss.
 */
package com.beltezo.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

/**
 * Lists each runtime permission the app asks for, why, and whether it is granted now.
 * Continue lets the caller request the permissions still missing; Got It only closes.
 */
@Composable
fun PermissionsTransparencyDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onContinue: () -> Unit,
) {
    // Used only for the permission checks below.
    val context = LocalContext.current
    // Any result other than PERMISSION_GRANTED counts as not granted.
    fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    // List order is display order. Each isGranted value is computed once per composition, so it
    // reflects the grant state at that moment.
    val items = listOf(
        PermissionItemInfo(
            title = "Bank SMS",
            permissionName = Manifest.permission.RECEIVE_SMS,
            icon = Icons.Default.Sms,
            purpose = "Reads incoming bank alerts to record transactions when SMS import is on.",
            securityGuarantee = "Parsed on this device; messages never leave the phone.",
            isGranted = granted(Manifest.permission.RECEIVE_SMS),
        ),
        PermissionItemInfo(
            title = "Camera",
            permissionName = Manifest.permission.CAMERA,
            icon = Icons.Default.CameraAlt,
            purpose = "Photographs receipts to attach or scan them.",
            securityGuarantee = "Receipts are stored only in the app's private storage.",
            isGranted = granted(Manifest.permission.CAMERA),
        ),
        PermissionItemInfo(
            title = "Notifications",
            permissionName = Manifest.permission.POST_NOTIFICATIONS,
            icon = Icons.Default.Notifications,
            purpose = "Shows backup and update notices.",
            securityGuarantee = "No amounts are shown in notifications.",
            // Before API 33 notifications need no runtime permission.
            isGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || granted(Manifest.permission.POST_NOTIFICATIONS),
        ),
    )
    // The confirm slot runs onContinue and the dismiss slot runs onConfirm, so the callback names
    // do not match the slots they fill.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Permissions & Privacy", fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // One row per entry, in list order. The enclosing column is capped at 420.dp and
                // scrolls past that height instead of growing.
                items.forEach { item ->
                    Row {
                        // A decorative 22.dp icon in the primary colour. The title text beside it
                        // carries the meaning.
                        Icon(item.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
                        // A fixed 10.dp gap between the icon and the text column.
                        Spacer(Modifier.width(10.dp))
                        // Stacks the title, purpose and guarantee for one permission.
                        Column {
                            // The suffix comes from isGranted. A granted camera shows "Camera ·
                            // Allowed", otherwise "Camera · Not allowed". Below API 33 the
                            // notifications row always reads Allowed because the version check
                            // short-circuits before granted is called.
                            Text(
                                item.title + if (item.isGranted) " · Allowed" else " · Not allowed",
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The purpose line uses the small body style with the default text
                            // colour.
                            Text(item.purpose, style = MaterialTheme.typography.bodySmall)
                            // The guarantee uses the primary colour so it stands apart from the
                            // purpose line above it.
                            Text(item.securityGuarantee, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        },
        confirmButton = { Button(onClick = onContinue) { Text("Continue") } },
        dismissButton = { TextButton(onClick = onConfirm) { Text("Got It") } },
    )
}
