/*
 * Shows two settings rows, one for CSV export and one for PDF export, whose labels and click
 * behaviour depend on whether Pro is active. When Pro is active, a click calls the matching export
 * on the view model. Otherwise the click writes a text pair into proGatePrompt for the caller to
 * present, and no export runs.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.HorizontalDivider

import com.beltezo.pro.ProStatusState
import com.beltezo.viewmodel.SettingsViewModel

/**
 * proStatus is read inside each click handler rather than captured earlier, so every click acts on
 * the Pro status current at the moment of the click.
 */
@Composable
internal fun SettingsExportRowsContent(
    proStatus: State<ProStatusState>,
    viewModel: SettingsViewModel,
    proGatePrompt: MutableState<Pair<String, String>?>,
) {
    Column {
        SettingsRow(
            Icons.Default.Description,
            if (proStatus.value.isProActive) "Export Transactions to CSV Spreadsheet" else "Export CSV Spreadsheet (Pro)",
        ) {
            if (proStatus.value.isProActive) {
                viewModel.exportCsv()
            } else {
                // Both rows write an identical pair, so the prompt text does not show which export
                // was tapped.
                proGatePrompt.value =
                    "CSV & PDF Financial Exports" to
                    "Generate clean CSV spreadsheets and CA-ready branded PDF statements with Gullak Pro (starting ₹29)!"
            }
        }
        HorizontalDivider()
        SettingsRow(
            Icons.Default.PictureAsPdf,
            if (proStatus.value.isProActive) "Generate Professional PDF Statement" else "Generate PDF Statement (Pro)",
        ) {
            if (proStatus.value.isProActive) {
                viewModel.exportPdf()
            } else {
                proGatePrompt.value =
                    "CSV & PDF Financial Exports" to
                    "Generate clean CSV spreadsheets and CA-ready branded PDF statements with Gullak Pro (starting ₹29)!"
            }
        }
    }
}
