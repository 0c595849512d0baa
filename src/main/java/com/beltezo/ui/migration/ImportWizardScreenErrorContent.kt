/*
 * Renders the error string captured at construction as plain text.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shows the error message text. */
internal class ImportWizardScreenErrorContent(
    private val err: String,
) {
    @Composable
    operator fun invoke() {
        Text(err)
    }
}
