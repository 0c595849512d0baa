/*
 * Draws the month pill for one lazy-list position by looking up its summary by index.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.beltezo.viewmodel.MonthImportSummary

class MonthItemContent(
  private val items: List<MonthImportSummary>
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    // Throws IndexOutOfBoundsException when index falls outside items.
    MonthBreakdownPill(
      summary = items[index]
    )
  }
}
