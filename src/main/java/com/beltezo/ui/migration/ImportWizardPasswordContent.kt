/*
 * Renders the password step of an import wizard for an encrypted PDF: a hint text above one
 * single-line password field. The caller owns all state: typed text goes into pwd, the visibility
 * toggle drives showPwd, and any password error comes from uiState, so the field only shows what
 * those holders contain.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.beltezo.viewmodel.ImportWizardUiState

/**
 * Reading the values of pwd, showPwd and uiState during composition subscribes this function to
 * them, so a change to any of them, such as a new pdfPasswordError, recomposes it.
 */
@Composable
internal fun ImportWizardPasswordContent(
    pwd: MutableState<String>,
    showPwd: MutableState<Boolean>,
    uiState: State<ImportWizardUiState>
) {
    // The column scrolls vertically so the hint and field stay reachable when they are taller than
    // the screen, and rememberScrollState keeps the scroll offset across recompositions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
            // This hint is fixed text and does not change with the error state.
            Text(
                "This bank statement PDF is encrypted. Most Indian banks use your Customer ID, DOB (DDMMYYYY), or first 4 letters of name + birth date.",
                style = MaterialTheme.typography.bodySmall
            )
            // The field keeps no state of its own: typing writes to pwd and masking
            // follows showPwd. isError and the supporting text both depend on
            // pdfPasswordError, so setting it to null removes the error outline and the message
            // together.
            OutlinedTextField(
                value = pwd.value,
                onValueChange = { pwd.value = it },
                label = PdfPasswordLabel,
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (showPwd.value) VisualTransformation.None
                                        else PasswordVisualTransformation(),
                singleLine = true,
                isError = uiState.value.pdfPasswordError != null,
                supportingText = uiState.value.pdfPasswordError?.let {
                    { ImportWizardScreenErrorContent(it)() }
                },
                trailingIcon = { ImportWizardScreenPasswordToggle(showPwd)() }
            )
        }
}
