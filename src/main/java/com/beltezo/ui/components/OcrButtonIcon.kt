/*
 * Shows a 14 dp spinner while isScanningOcr is true and a document scanner icon otherwise, so the
 * icon slot keeps the same size in both states.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Icon of the receipt scan button in AddTransactionDialog; a spinner while scanning.
 */
internal class OcrButtonIcon(
    private val isScanningOcr: MutableState<Boolean>
    ) {

    @Composable
    operator fun invoke() {
        // Reading the state here swaps the icon on recomposition whenever a scan starts or ends.
        if (isScanningOcr.value) {
        // A 2 dp stroke keeps the ring in proportion at this small size.
        CircularProgressIndicator(
        modifier = Modifier.size(14.dp),
        strokeWidth = 2.dp
        )
    } else {
        // No content description is given.
        Icon(
        Icons.Default.DocumentScanner,
        contentDescription = null,
        Modifier.size(14.dp)
        )
    }
}
}
