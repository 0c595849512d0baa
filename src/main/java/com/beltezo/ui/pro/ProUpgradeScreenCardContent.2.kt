package com.beltezo.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.viewmodel.ProUiState
import com.beltezo.viewmodel.ProViewModel
import java.util.Locale

/**
 * List item with the card that restores an earlier Pro purchase from an e-mail and a key.
 */
internal class ProUpgradeScreenCardContent(
    private val restoreEmailState: MutableState<String>,
    private val restoreKeyState: MutableState<String>,
    private val viewModel: ProViewModel,
    private val uiState: State<ProUiState>
) {
    /**
     * The caller owns both text states and uiState; this card only reads and writes them.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    text = "Already Purchased? Restore Pro",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // The e-mail is stored and sent exactly as typed, without trimming.
                OutlinedTextField(
                    value = restoreEmailState.value,
                    onValueChange = { restoreEmailState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Email") },
                    singleLine = true
                )
                // Locale.ROOT makes the upper-casing independent of the device language. The
                // stored value changes, not just the display, so restorePurchase gets the
                // upper-cased key.
                OutlinedTextField(
                    value = restoreKeyState.value,
                    // Keys are always kept in upper case
                    onValueChange = { restoreKeyState.value = it.uppercase(Locale.ROOT) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("License Key") },
                    singleLine = true
                )
                // Disabled while uiState reports loading, so a second restore cannot start during
                // one in progress. Empty fields are not checked here.
                OutlinedButton(
                    onClick = {
                        viewModel.restorePurchase(
                            restoreEmailState.value,
                            restoreKeyState.value
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.value.isLoading
                ) {
                    Text("Restore Purchase")
                }
            }
        }
    }
}
