/*
 * Callback that, when invoked, stores its bound record in the shared paymentTarget state.
 */
package com.beltezo.ui.udhar

import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.UdharRecord

private class UdharSetPaymentTarget(
    private val record: UdharRecord,
    private val paymentTarget: MutableState<UdharRecord?>
) : () -> Unit {
    override fun invoke() {
        paymentTarget.value = record
    }
}
