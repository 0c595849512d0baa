package com.beltezo.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item shown while there are no recent transactions.
 */
object EmptyTransactionsItem {
    @Composable
    fun LazyItemScope.Content() {
         // The LazyItemScope receiver restricts calls to a lazy list's item block.
         EmptyState()
    }
}
