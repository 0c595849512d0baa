/*
 * Fills a button's row with an icon and a one-word label that both switch on the record's settled
 * flag. Settled records get an undo arrow and "Reopen", while open records get a check mark and
 * "Settle". The icon and the text each check record.isSettled, so for a given record they always
 * match.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.data.db.entities.UdharRecord

/** Icon + label row for the settle / reopen button. */
internal class UdharSettleButtonContent(
    private val record: UdharRecord
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Icon(
            imageVector = if (record.isSettled) Icons.Default.Undo else Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(15.dp)
        )
        Spacer(Modifier.width(4.dp))
        // maxLines = 1 keeps the label from wrapping onto a second line in a narrow button.
        Text(
            text = if (record.isSettled) "Reopen" else "Settle",
            fontSize = 11.sp,
            maxLines = 1
        )
    }
};
