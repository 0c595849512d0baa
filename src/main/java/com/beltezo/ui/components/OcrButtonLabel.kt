/*
 * Picks the scan button's text, drawn at 11 sp on one line.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

/**
 * Label of the receipt scan button in AddTransactionDialog.
 */
internal class OcrButtonLabel(
    private val canUseReceiptOcr: Boolean,
    private val isScanningOcr: MutableState<Boolean>
    ) {

    @Composable
    operator fun invoke() {
        // Branches are checked in order, so an active scan shows "Scanning..." even when
        // canUseReceiptOcr is false.
        Text(text = when {
        isScanningOcr.value -> "Scanning..."
        // When no scan is running, this flag alone decides between "Scan Receipt" and "Scan
        // (Pro)".
        canUseReceiptOcr -> "Scan Receipt"
        else -> "Scan (Pro)"
    }, fontSize = 11.sp, maxLines = 1)
}
}
