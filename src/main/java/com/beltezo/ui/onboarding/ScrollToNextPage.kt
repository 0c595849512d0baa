/*
 * Animates the pager one page forward. Being suspend, it must run inside a coroutine.
 */
package com.beltezo.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
class ScrollToNextPage(
    private val pagerState: PagerState,
) {
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
