/*
 * Picks the text for the onboarding forward button from the pager's current page. It reads "Get
 * Started" on the last entry of onboardingPages and "Continue" on any earlier page. Because
 * currentPage is read during composition, the text follows the pager as it moves.
 */
package com.beltezo.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalFoundationApi::class)
class OnboardingNextButtonLabel(
    private val pagerState: PagerState,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = if (pagerState.currentPage == onboardingPages.size - 1) {
                "Get Started"
            } else {
                "Continue"
            },
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
