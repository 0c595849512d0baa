package com.beltezo.ui.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Full-screen vault lock. The typed 4-digit PIN is hashed with PinSecurityHelper and compared with
 * the stored hash; biometric unlock is offered when it is enabled and the device can authenticate.
 */
@Composable
fun VaultLockScreen(
    pinHash: String,
    biometricEnabled: Boolean,
    onUnlock: () -> Unit
) {
    val context = LocalContext.current
    var pinInput by remember { mutableStateOf("") }
    var pinError by remember { mutableStateOf<String?>(null) }
    val biometricAvailable = remember(biometricEnabled) {
        biometricEnabled && BiometricHelper.canAuthenticate(context)
    }
    val startBiometric = {
        BiometricHelper.authenticate(
            context = context,
            onSuccess = onUnlock,
            onError = { message -> pinError = message }
        )
    }

    // The prompt opens by itself once when the lock screen appears; the button below opens it again.
    LaunchedEffect(biometricAvailable) {
        if (biometricAvailable) startBiometric()
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = 32.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(56.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Vault Locked",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Enter your 4-digit PIN to open your ledger.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Same rule as the Settings PIN fields: at most 4 characters, digits only; any edit
            // clears the earlier error.
            OutlinedTextField(
                value = pinInput,
                onValueChange = { value ->
                    if (value.length <= 4) {
                        pinInput = value.filter { it.isDigit() }
                        pinError = null
                    }
                },
                modifier = Modifier.fillMaxWidth().testTag("vault_pin_field"),
                label = { Text("PIN") },
                supportingText = pinError?.let { { Text(it) } },
                isError = pinError != null,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Button(
                onClick = {
                    // A wrong PIN keeps the screen locked and shows the error under the field.
                    if (PinSecurityHelper.hashPin(pinInput) == pinHash) {
                        onUnlock()
                    } else {
                        pinError = "Incorrect PIN"
                    }
                },
                enabled = pinInput.length == 4,
                modifier = Modifier.fillMaxWidth().testTag("vault_unlock_button")
            ) {
                Text("Unlock")
            }
            if (biometricAvailable) {
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedButton(
                    onClick = { startBiometric() },
                    modifier = Modifier.fillMaxWidth().testTag("vault_biometric_button")
                ) {
                    Icon(Icons.Default.Fingerprint, contentDescription = null)
                    Spacer(modifier = Modifier.size(8.dp))
                    Text("Use Biometrics")
                }
            }
        }
    }
}
