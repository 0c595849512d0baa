/*
 * Wraps the view model's name setter as a plain (String) -> Unit, usable as a text callback.
 */
package com.beltezo.ui.migration

import com.beltezo.viewmodel.ImportViewModel

// Setter for new wallet name.
private class NewWalletNameSetter(
    private val viewModel: ImportViewModel
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.setNewWalletName(name)
    }
}
