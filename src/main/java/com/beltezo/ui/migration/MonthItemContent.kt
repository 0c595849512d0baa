package com.beltezo.ui.migration

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.beltezo.viewmodel.MonthImportSummary

class MonthItemContent(
  private val items: List<MonthImportSummary>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    `$this$items`: LazyItemScope,
    index: Int,
    `$composer`: Composer,
    `$dirty`: Int
  ) {
    sourceInformation(`$composer`, "C148@6730L22:LazyDsl.kt#428nma")
    var tmp0 = `$dirty`
    // With no caller flags for the scope, ask the composer: 4 marks it changed, 2 unchanged.
    if (`$dirty` and 14 == 0) {
      tmp0 = `$dirty` or (if (`$composer`.changed(`$this$items`)) 4
    else 2)
    }
    if (`$dirty` and 112 == 0) {
      tmp0 = tmp0 or (if (`$composer`.changed(index)) 32
    else 16)
    }
    // Skips only when the masked flags equal 146 and skipping is allowed; a 4 or 32 above leaves
    // out 2 or 16.
    if (tmp0 and 731 == 146 && `$composer`.skipping) {
      `$composer`.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-632812321, tmp0, -1,
          "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
      }

      // Start and end of this group must stay paired on this branch.
      `$composer`.startReplaceableGroup(575008901)
      MonthBreakdownPill(
        summary = items[index],
        `$composer` = `$composer`,
        `$changed` = 0
      )
      `$composer`.endReplaceableGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
