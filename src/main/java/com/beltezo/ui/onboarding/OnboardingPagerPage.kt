/*
 * Adapts a pager page slot to OnboardingPageView. The page index selects the entry of
 * onboardingPages to show, and every page gets the same frequency and callback. The index must lie
 * within onboardingPages.
 */
package com.beltezo.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import com.beltezo.data.drive.BackupFrequency

@OptIn(ExperimentalFoundationApi::class)
class OnboardingPagerPage(
    private val selectedFrequency: BackupFrequency,
    private val onSelectFrequency: (BackupFrequency) -> Unit,
) {
    @Composable
    fun PagerScope.Content(index: Int) {
        OnboardingPageView(
            data = onboardingPages[index],
            index = index,
            selectedFrequency = selectedFrequency,
            onSelectFrequency = onSelectFrequency,
        )
    }
}
