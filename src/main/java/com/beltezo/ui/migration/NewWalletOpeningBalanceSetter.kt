/*
 * Wraps the view model's opening-balance setter as a (String) -> Unit, passing the raw text
 * through unparsed.
 */
package com.beltezo.ui.migration

import com.beltezo.viewmodel.ImportViewModel

// Setter for new wallet opening balance.
private class NewWalletOpeningBalanceSetter(
    private val viewModel: ImportViewModel
) : (String) -> Unit {
    override fun invoke(balance: String) {
        viewModel.setNewWalletOpeningBalance(balance)
    }
}
