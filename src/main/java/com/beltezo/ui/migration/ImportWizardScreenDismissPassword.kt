/*
 * Adapts the view model's PDF-password dismissal into a `() -> Unit` callback object.
 */
package com.beltezo.ui.migration

import com.beltezo.viewmodel.ImportViewModel

/** Calls `viewModel.dismissPdfPassword()`. */
internal class ImportWizardScreenDismissPassword(
    private val viewModel: ImportViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissPdfPassword()
    }
}
