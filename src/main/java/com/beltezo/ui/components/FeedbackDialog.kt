/*
 * Keeps the typed message in local state and, on Send, builds a plain-text ACTION_SEND intent,
 * opens it through a chooser, then calls onDismiss. The message lives only in this composable, so
 * closing the dialog discards it. Send stays disabled until the message has a non-whitespace
 * character.
 */
package com.beltezo.ui.components

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.beltezo.R

/**
 * Feedback form. Send hands the message to the share sheet (an email or chat app of the user's
 * choice) and closes the dialog; nothing is sent by the app itself.
 */
@Composable
fun FeedbackDialog(onDismiss: () -> Unit) {
    // Read during composition but used later inside onClick for getString and startActivity.
    val context = LocalContext.current
    // remember keeps the text across recompositions but not across activity recreation such as
    // rotation, so a half-written message is lost then.
    var message by remember { mutableStateOf("") }

    // Tapping outside or pressing back calls onDismiss directly, exactly like Cancel, and drops
    // the text.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    val feedbackIntent = Intent(Intent.ACTION_SEND).apply {
                        // The plain-text MIME type lets the chooser list any app that accepts
                        // shared text.
                        type = "text/plain"
                        // The subject is the app_name resource with " Feedback" appended.
                        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback")
                        // trim removes outer whitespace only. Because Send needs isNotBlank, the
                        // trimmed text is never empty when this runs.
                        putExtra(Intent.EXTRA_TEXT, message.trim())
                    }
                    context.startActivity(Intent.createChooser(feedbackIntent, "Send Feedback"))
                    onDismiss()
                },
                enabled = message.isNotBlank()
            ) { Text("Send") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Feedback", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Static prompt above the field, in the smaller body style.
                Text(
                    "Tell us what works, what doesn't, or what you would like to see next.",
                    style = MaterialTheme.typography.bodySmall
                )
                // Each keystroke writes message, which recomposes the dialog and re-evaluates
                // Send's enabled flag. The test tag lets UI tests find the field.
                OutlinedTextField(
                    value = message,
                    onValueChange = { message = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp).testTag("feedback_message_field"),
                    label = { Text("Your feedback") }
                )
            }
        }
    )
}
