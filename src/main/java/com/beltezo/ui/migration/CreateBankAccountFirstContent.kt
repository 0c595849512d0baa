/*
 * Fills a RowScope content slot with a 16 dp bank icon, a 6 dp spacer and the label Create Bank
 * Account First.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.CreateBankAccountFirstContent() {
    Icon(
        imageVector = Icons.Default.AccountBalance,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    // Unlike the CSV and PDF button contents, this label keeps the default font size and weight
    // and has no line limit, so it may wrap.
    Text("Create Bank Account First")
}
