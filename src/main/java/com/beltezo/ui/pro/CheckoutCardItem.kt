/*
 * Puts the checkout form inside a full-width card with rounded corners so that it can sit as one
 * item of a lazy list. Every field state, the view model, the context and the UI state are passed
 * unchanged to CheckoutFormContent.
 */
package com.beltezo.ui.pro

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.beltezo.pro.ProPlanDto
import com.beltezo.viewmodel.ProUiState
import com.beltezo.viewmodel.ProViewModel

/** The list item of [ProUpgradeScreen] that holds the checkout form. */
@Composable
internal fun LazyItemScope.CheckoutCardItem(
    userName: MutableState<String>,
    userEmail: MutableState<String>,
    userPhone: MutableState<String>,
    promoCode: MutableState<String>,
    viewModel: ProViewModel,
    selectedPlan: MutableState<ProPlanDto?>,
    context: Context,
    uiState: State<ProUiState>
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp)
    ) {
        // CheckoutFormContent is a ColumnScope extension, so this call compiles only because the
        // Card content lambda runs with a ColumnScope receiver.
        CheckoutFormContent(
            userName,
            userEmail,
            userPhone,
            promoCode,
            viewModel,
            selectedPlan,
            context,
            uiState
        )
    }
}
