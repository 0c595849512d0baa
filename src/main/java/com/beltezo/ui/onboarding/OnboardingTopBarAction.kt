/*
 * Shows a Skip button while the pager is before its last page and hides it on the last page. A tap
 * jumps with animation to the final page.
 */
package com.beltezo.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
class OnboardingTopBarAction(
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    fun RowScope.Content() {
        if (pagerState.currentPage < onboardingPages.size - 1) {
            TextButton(onClick = {
                coroutineScope.launch {
                    // This is a suspend call, so it is launched in the supplied scope instead of
                    // being called directly in the click handler.
                    pagerState.animateScrollToPage(onboardingPages.size - 1)
                }
            }) {
                Text("Skip")
            }
        }
    }
}
