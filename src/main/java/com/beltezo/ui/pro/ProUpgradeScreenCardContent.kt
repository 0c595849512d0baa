/*
 * Builds two form cards for the Pro upgrade list: a checkout card and a purchase-restore card. The
 * cards hold no state of their own. Each text field reads and writes a MutableState owned by the
 * caller, and the buttons read those values back when pressed. The checkout button sends the
 * selected plan and buyer details to startCheckout, then opens the URL it gets back with
 * ACTION_VIEW. The restore button sends the e-mail and key to restorePurchase. Both buttons read
 * isLoading from the shared ProUiState to disable themselves, and the checkout button also uses it
 * to show a spinner.
 */
package com.beltezo.ui.pro

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beltezo.pro.ProPlanDto
import com.beltezo.ui.theme.GullakRedPrimary
import com.beltezo.viewmodel.ProUiState
import com.beltezo.viewmodel.ProViewModel
import java.util.Locale

/** Checkout form of [ProUpgradeScreen]: buyer details, promo code and the pay button. */
@Composable
internal fun ColumnScope.CheckoutFormContent(
    userName: MutableState<String>,
    userEmail: MutableState<String>,
    userPhone: MutableState<String>,
    promoCode: MutableState<String>,
    viewModel: ProViewModel,
    selectedPlan: MutableState<ProPlanDto?>,
    context: Context,
    uiState: State<ProUiState>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = "Complete Activation",
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )

        // The name is stored exactly as typed, with no trimming. The asterisk in the label only
        // marks the field as required; nothing here enforces it.
        OutlinedTextField(
            value = userName.value,
            onValueChange = { userName.value = it },
            label = { Text("Full name *") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )

        // KeyboardType.Email changes only the soft keyboard layout; the text is not checked here
        // for a valid address.
        OutlinedTextField(
            value = userEmail.value,
            onValueChange = { userEmail.value = it },
            label = { Text("Email *") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )

        // Each edit drops every non-digit and then keeps the first 12 characters. For example,
        // pasting "+91 98765 432109" yields 13 digits, and "919876543210" is stored.
        OutlinedTextField(
            value = userPhone.value,
            onValueChange = { v -> userPhone.value = v.filter { it.isDigit() }.take(12) },
            label = { Text("Phone (digits only, max 12)") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.fillMaxWidth()
        )

        // The code is upper-cased on every keystroke, so startCheckout receives it in capitals.
        OutlinedTextField(
            value = promoCode.value,
            onValueChange = { promoCode.value = it.uppercase() },
            label = { Text("Promo code (optional)") },
            placeholder = { Text("🎟️") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )

        // The click reads selectedPlan again and returns early if it is null. The enabled flag
        // below already blocks that case while composition is current.
        Button(
            onClick = {
                val plan = selectedPlan.value ?: return@Button
                viewModel.startCheckout(
                    plan.planId,
                    userName.value,
                    userEmail.value,
                    userPhone.value,
                    promoCode.value
                ) { url ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a Context that is not an Activity; without the flag, that call
                        // throws.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // This runs only when the view model invokes the callback with a URL, not
                    // directly on the click.
                    context.startActivity(intent)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = !uiState.value.isLoading && selectedPlan.value != null,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = GullakRedPrimary,
                contentColor = Color.White
            )
        ) {
            // Swaps the spinner and the label with an animation whenever isLoading flips. The
            // label string names the animation for tooling.
            AnimatedContent(
                targetState = uiState.value.isLoading,
                label = "checkout_btn"
            ) { loading ->
                if (loading) {
                    CircularProgressIndicator(
                        color = Color.White,
                        strokeWidth = 2.dp,
                        modifier = Modifier.size(22.dp)
                    )
                } else {
                    val plan = selectedPlan.value
                    // The price is converted with toInt for display. With no plan selected, the
                    // label falls back to ₹1999, though the button is disabled in that case.
                    Text(
                        text = "Activate ₹${plan?.priceInr?.toInt() ?: 1999}",
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}

/**
 * List item with the card that restores an earlier Pro purchase from an e-mail and a key.
 */
internal class RestoreCardItem(
    private val restoreEmailState: MutableState<String>,
    private val restoreKeyState: MutableState<String>,
    private val viewModel: ProViewModel,
    private val uiState: State<ProUiState>
) {
    /**
     * Because invoke is an operator, an instance can be called like a function, for example
     * restoreCard(this) inside a lazy list item. The states and the view model come from the
     * constructor.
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
                OutlinedTextField(
                    value = restoreEmailState.value,
                    onValueChange = { restoreEmailState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Email") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = restoreKeyState.value,
                    // Keys are always kept in upper case
                    onValueChange = { restoreKeyState.value = it.uppercase(Locale.ROOT) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("License Key") },
                    singleLine = true
                )
                // The button is enabled whenever no request is loading, even when the fields are
                // empty. Any checking of the e-mail and key is left to restorePurchase.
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
