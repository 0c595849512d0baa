/*
 * Renders a single-line text field and a send button that share the caller-owned inputText state.
 * Typing writes into that state, and either the keyboard's send action or the button passes the
 * text to viewModel.sendQuery and then empties the field. Each path checks for blank text itself,
 * because the keyboard action is not held back by the button's enabled flag.
 */
package com.beltezo.ui.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.beltezo.viewmodel.GullakAiViewModel

@Composable
fun GullakAiInputBar(
    inputText: MutableState<String>,
    viewModel: GullakAiViewModel,
) {
    // Recomputed on every recomposition from inputText, so the button turns on once any
    // non-whitespace is typed; input such as "   " keeps it disabled.
    val canSend = inputText.value.isNotBlank()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        OutlinedTextField(
            value = inputText.value,
            onValueChange = { inputText.value = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Ask anything...") },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Send
            ),
            // The keyboard's send action submits the query like the send button does
            keyboardActions = KeyboardActions(onSend = {
                if (inputText.value.isNotBlank()) {
                    viewModel.sendQuery(inputText.value)
                    // Clearing must come after sendQuery reads the value; reversing the two lines
                    // would send an empty string.
                    inputText.value = ""
                }
            }),
            singleLine = true,
            shape = RoundedCornerShape(24.dp)
        )
        // Same send-and-clear steps as the keyboard action, but this button can only be pressed
        // while canSend is true.
        FilledIconButton(
            onClick = {
                if (inputText.value.isNotBlank()) {
                    viewModel.sendQuery(inputText.value)
                    inputText.value = ""
                }
            },
            modifier = Modifier.size(46.dp),
            enabled = canSend
        ) {
            Icon(Icons.Default.Send, contentDescription = "Send")
        }
    }
}
