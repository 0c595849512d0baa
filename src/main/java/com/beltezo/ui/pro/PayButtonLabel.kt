/*
 * Chooses the pay button's inner content from two shared states: the loading flag in ProUiState
 * and the plan picked elsewhere through selectedPlan.
 */
package com.beltezo.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.pro.ProPlanDto
import com.beltezo.viewmodel.ProUiState

/** Pay button content: a progress indicator while loading, otherwise the price label (149 when no plan is selected). */
internal class PayButtonLabel(
    private val uiState: State<ProUiState>,
    private val selectedPlan: MutableState<ProPlanDto?>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While loading, a small white spinner replaces the label, so no price shows until loading
        // ends.
        if (uiState.value.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // The price comes from the selected plan with any fraction dropped by toInt, so 199.9
            // would read 199; with no plan selected, or a null anywhere along the chain, the text
            // falls back to 149.
            Text(
                "Pay \u20B9${selectedPlan.value?.priceInr?.toInt() ?: 149} & Unlock Pro",
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
            )
        }
    }
}
