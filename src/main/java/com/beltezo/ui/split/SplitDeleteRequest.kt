/*
 * Makes a callback that only marks the given split as pending deletion and deletes nothing.
 */
package com.beltezo.ui.split

import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.Split

internal fun splitDeleteRequest(
    split: Split,
    splitToDelete: MutableState<Split?>
): () -> Unit {
    return {
        splitToDelete.value = split
    }
}
