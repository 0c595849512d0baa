/*
 * Renders one list card for an order whose payment still needs confirming, driven by the shared
 * ProUiState and a hoisted UTR text state. For direct UPI, typed text goes into utrInput; the
 * Verify button hands its current value to viewModel.verifyPendingOrder and stays disabled while
 * isLoading is true. When a checkout URL is present, a second button reopens it through the
 * system.
 */
package com.beltezo.ui.pro

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.viewmodel.ProUiState
import com.beltezo.viewmodel.ProViewModel

/**
 * State objects are held rather than plain values, so reading .value inside Item during
 * composition subscribes the card and it recomposes when the view model or text field changes
 * them.
 */
class PendingOrderCardItem(
    private val uiState: State<ProUiState>,
    private val utrInput: MutableState<String>,
    private val viewModel: ProViewModel,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Item() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text("Pending Order: ${uiState.value.pendingOrderId}", fontWeight = FontWeight.Bold)
                // Direct UPI payments need the UTR reference entered manually
                if (uiState.value.pendingProvider == "upi_direct") {
                    OutlinedTextField(
                        value = utrInput.value,
                        onValueChange = { utrInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("UTR Number") },
                        singleLine = true
                    )
                } else {
                    Text(
                        "Finished paying in Cashfree browser? Tap Verify below to activate Pro immediately.",
                        fontSize = 12.sp
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Every provider makes the same call; when the UTR field is hidden, whatever
                    // utrInput currently holds is still passed.
                    Button(
                        onClick = { viewModel.verifyPendingOrder(utrInput.value) },
                        modifier = Modifier.weight(1f),
                        enabled = !uiState.value.isLoading
                    ) { Text("Verify") }
                    // Open Payment appears only while pendingCheckoutUrl is non-null; ACTION_VIEW
                    // lets the system choose which app opens the link.
                    uiState.value.pendingCheckoutUrl?.let { url ->
                        OutlinedButton(onClick = {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }) { Text("Open Payment") }
                    }
                }
            }
        }
    }
}
