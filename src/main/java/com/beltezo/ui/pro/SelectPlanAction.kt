package com.beltezo.ui.pro

import androidx.compose.runtime.MutableState
import com.beltezo.pro.ProPlanDto

/** Marks the given plan as the selected one. */
internal class SelectPlanAction(
    private val plan: ProPlanDto,
    private val selectedPlan: MutableState<ProPlanDto?>,
) : () -> Unit {
    /**
     * Replaces any earlier selection. Picking the already selected plan leaves it selected.
     */
    override fun invoke() { selectedPlan.value = plan }
}
