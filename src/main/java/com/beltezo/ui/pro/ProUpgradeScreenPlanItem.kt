/*
 * Renders the plan at a given index as an option card, tied to a shared selected-plan state.
 */
package com.beltezo.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beltezo.pro.ProPlanDto

class ProUpgradeScreenPlanItem(
    private val items: List<ProPlanDto>,
    private val selectedPlanState: MutableState<ProPlanDto?>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val plan = items[index]
        val selectedPlan = selectedPlanState.value
        // Selection compares planId, not object identity; clicking writes this plan into the
        // shared state.
        PlanOptionCard(
            plan,
            selectedPlan?.planId == plan.planId,
            { selectedPlanState.value = plan }
        )
    }
}
