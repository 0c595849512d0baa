/*
 * Picks the submit button text from whether a record was passed in: null means a new entry, so
 * "Save"; any record means editing, so "Update".
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.beltezo.data.db.entities.UdharRecord

internal class AddEditUdharSubmitLabel(
    private val initial: UdharRecord?
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val text = if (initial == null) "Save" else "Update"
        Text(text)
    }
}
