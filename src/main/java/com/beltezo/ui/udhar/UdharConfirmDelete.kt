/*
 * Callback object that, when invoked, stores its bound record in the shared deleteConfirmTarget
 * state.
 */
package com.beltezo.ui.udhar

import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.UdharRecord

private class UdharConfirmDelete(
    private val record: UdharRecord,
    private val deleteConfirmTarget: MutableState<UdharRecord?>
) : () -> Unit {
    override fun invoke() {
        deleteConfirmTarget.value = record
    }
}
