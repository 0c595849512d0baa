/*
 * Renders an editable hub server URL inside a card, reading the current URL from the shared
 * ProUiState and writing it back only on save. Typing changes just a local state holder. The
 * button pushes that text to ProViewModel.updateHubUrl, then clears the caller-owned showHubConfig
 * flag.
 */
package com.beltezo.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.viewmodel.ProUiState
import com.beltezo.viewmodel.ProViewModel

/**
 * Hub server URL editor. The edited value is reset whenever the stored hub URL changes;
 * saving applies it to the view model and closes the config section.
 */
internal class HubConfigItemContent(
    private val uiState: State<ProUiState>,
    private val viewModel: ProViewModel,
    private val showHubConfig: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val hubUrl = uiState.value.hubUrl
        // Keying remember on hubUrl keeps typed text across recompositions while the stored URL
        // stays the same, and drops unsaved edits once the view model publishes a different URL.
        val urlInput = remember(hubUrl) { mutableStateOf(uiState.value.hubUrl) }

        Card(shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Vesperine Hub Server (Test / Production)", fontWeight = FontWeight.Bold, fontSize = 13.sp)
                // Edits stay local; blank or partial text is not checked here and reaches the view
                // model only through the button.
                OutlinedTextField(
                    value = urlInput.value,
                    onValueChange = { urlInput.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Hub Server URL") },
                    singleLine = true,
                )
                // The URL is handed over before the flag is cleared, so the update uses the text
                // as it stood at the click.
                Button(
                    onClick = {
                        viewModel.updateHubUrl(urlInput.value)
                        showHubConfig.value = false
                    },
                    content = { Text("Save & Apply") },
                )
            }
        }
    }
}
