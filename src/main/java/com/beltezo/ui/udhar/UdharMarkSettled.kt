/*
 * Callback that, when invoked, asks the view model to mark its bound record as settled.
 */
package com.beltezo.ui.udhar

import com.beltezo.data.db.entities.UdharRecord
import com.beltezo.viewmodel.UdharViewModel

private class UdharMarkSettled(
    private val viewModel: UdharViewModel,
    private val record: UdharRecord
) : () -> Unit {
    override fun invoke() {
        viewModel.markSettled(record)
    }
}
