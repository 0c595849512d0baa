/*
 * Builds the per-index content for a lazy list. Each index looks up its split and renders a
 * SplitCard, whose delete action records that split as pending deletion.
 */
package com.beltezo.ui.split

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.beltezo.data.db.entities.Split
import com.beltezo.viewmodel.SplitViewModel

internal fun splitItemContent(
    items: List<Split>,
    viewModel: SplitViewModel,
    splitToDelete: MutableState<Split?>
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val split = items[index]
        // The callback is remembered per split, so it is rebuilt only when a different split sits
        // at this index.
        val onDelete = remember(split) { splitDeleteRequest(split, splitToDelete) }
        SplitCard(split, viewModel, onDelete)
    }
}
