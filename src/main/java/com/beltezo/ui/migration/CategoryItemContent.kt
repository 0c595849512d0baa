/*
 * Draws the category pill for one lazy-list position by looking up its summary by index.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.beltezo.viewmodel.CategoryImportSummary

class CategoryItemContent(
  private val items: List<CategoryImportSummary>
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    // Throws IndexOutOfBoundsException when index falls outside items.
    CategoryBreakdownPill(
      summary = items[index]
    )
  }
}
