package com.beltezo.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Tells a free user that [title] needs Pro. Upgrade hands on to the upgrade screen; the feature
 * itself is never run from here.
 */
@Composable
fun ProLimitDialog(
    title: String,
    message: String,
    onUpgrade: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.Lock, contentDescription = null) },
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = { Text(message) },
        confirmButton = { Button(onClick = onUpgrade) { Text("Upgrade to Pro") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Not Now") } },
    )
}
