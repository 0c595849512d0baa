package com.beltezo.ui.migration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.beltezo.viewmodel.CategoryImportSummary

class CategoryItemContent(
  private val items: List<CategoryImportSummary>
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    CategoryBreakdownPill(
      summary = items[index]
    )
  }
}
