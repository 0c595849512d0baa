/*
 * Renders the body of a transaction detail sheet and wires its three actions: edit, share as text,
 * and delete. The composable reads one Transaction with its source and destination Accounts and
 * lays out a header, the amount, detail rows, SMS provenance, an optional receipt image and an
 * action row. The caller owns the two MutableState flags: this code flips showSmsBody to reveal
 * the raw SMS and only ever sets showFullReceipt to true, leaving full-screen display and reset to
 * the caller. Sharing goes out through ACTION_SEND choosers, either as plain text built from the
 * transaction or as a FileProvider content URI for the receipt file.
 */
package com.beltezo.ui.transactions

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ui.dashboard.formatAmount
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Dismisses the sheet before handing the transaction to onEdit, so the sheet is already closing
 * when the edit flow starts. The delete button at the bottom runs its two calls in the opposite
 * order.
 */
private fun onEditClick(onDismiss: () -> Unit, onEdit: (Transaction) -> Unit, transaction: Transaction) {
    onDismiss()
    onEdit(transaction)
}

/**
 * Builds a plain-text summary and opens the system share chooser. Nothing is written or stored;
 * the text exists only in the outgoing Intent.
 */
private fun shareTransaction(
    transaction: Transaction,
    account: Account?,
    fullDateFmt: SimpleDateFormat,
    context: Context
) {
    val shareText = buildString {
        append("Gullak Transaction Details:\n")
        append("Type: ${transaction.type.name}\n")
        // Uses the raw amount's string form rather than formatAmount, so the shared text can
        // differ from the on-screen figure. For example, 250.0 is sent as "₹250.0".
        append("Amount: ₹${transaction.amount}\n")
        append("Category: ${transaction.category}\n")
        // A missing account falls back to the literal "Account" here, while the on-screen row
        // falls back to "Main Account".
        append("Account: ${account?.name ?: "Account"}\n")
        // transaction.date is passed to Date(long), so it is treated as epoch milliseconds. The
        // caller-supplied formatter decides the pattern and time zone.
        append("Date: ${fullDateFmt.format(Date(transaction.date))}\n")
        // A blank description adds no Note line, matching the on-screen Note row, which is also
        // skipped when blank.
        if (transaction.description.isNotBlank()) {
            append("Note: ${transaction.description}\n")
        }
        append("\nTracked with Gullak By Example Studio")
    }
    val shareIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, shareText)
        type = "text/plain"
    }
    // Wrapping the intent in createChooser makes the picker appear every time instead of reusing a
    // remembered default app.
    context.startActivity(Intent.createChooser(shareIntent, "Share Transaction"))
}

/**
 * Declared on ColumnScope so the caller places it inside its own column. All state that must
 * outlive this call arrives as parameters: the two MutableState flags and the three callbacks.
 * typeColor, typeLabel and amountPrefix are precomputed by the caller, so this code does not
 * itself map TransactionType to colours or signs.
 */
@Composable
internal fun ColumnScope.TransactionDetailSheetContent(
    transaction: Transaction,
    account: Account?,
    toAccount: Account?,
    typeColor: Color,
    typeLabel: String,
    amountPrefix: String,
    fullDateFmt: SimpleDateFormat,
    context: Context,
    showSmsBody: MutableState<Boolean>,
    showFullReceipt: MutableState<Boolean>,
    onEdit: (Transaction) -> Unit,
    onDelete: (Transaction) -> Unit,
    onDismiss: () -> Unit
) {
    // Scrolls vertically so long SMS bodies and the receipt image stay reachable inside the sheet.
    // Padding is applied after verticalScroll, so the 32dp bottom padding scrolls with the content
    // rather than staying fixed.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge background reuses typeColor at 12% alpha, so it always matches the amount
            // text colour below.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = typeColor.copy(alpha = 0.12f)
            ) {
                TransactionTypeBadge(
                    label = typeLabel,
                    color = typeColor
                )
            }
            IconButton(onClick = onDismiss) { TransactionDetailSheetSingletons.closeIcon() }
        }

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // amountPrefix comes from the caller, for example "-" or "+", and is simply
            // concatenated before the formatted amount.
            Text(
                text = "$amountPrefix${formatAmount(transaction.amount)}",
                color = typeColor,
                fontSize = 34.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = fullDateFmt.format(Date(transaction.date)),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.bodySmall
            )
        }

        HorizontalDivider()

        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            DetailItemRow(
                icon = { CategoryRowIcon(transaction) },
                label = "Category",
                value = transaction.category
            )

            // The two-account layout needs both a TRANSFER type and a non-null toAccount. A
            // transfer whose destination account is missing falls through to the single Bank
            // Account row below.
            if (transaction.type == TransactionType.TRANSFER && toAccount != null) {
                val fromName = account?.name ?: "Account"
                // If account is null, the row reads "Account ()" because the bank falls back to an
                // empty string inside the parentheses.
                val fromBank = account?.bank ?: ""
                DetailItemRow(
                    icon = { FromAccountIcon(account) },
                    label = "From Account",
                    value = "$fromName ($fromBank)"
                )
                DetailItemRow(
                    icon = { ToAccountIcon(toAccount) },
                    label = "To Account",
                    value = "${toAccount.name} (${toAccount.bank})"
                )
            } else {
                val accountName = account?.name ?: "Main Account"
                val accountLast4 = account?.accountNumberLast4
                // The masked number is shown only when last4 is non-null. For example, "Savings"
                // with "4821" gives "Savings ••••4821"; with no account at all the row reads just
                // "Main Account".
                val accountDisplay = if (accountLast4 != null) "$accountName ••••$accountLast4" else accountName
                DetailItemRow(
                    icon = { BankAccountIcon(account) },
                    label = "Bank Account",
                    value = accountDisplay
                )
            }

            // The explicit null check lets merchant smart-cast to String for the value argument,
            // and blank merchants are hidden.
            if (transaction.merchant != null && transaction.merchant.isNotBlank()) {
                DetailItemRow(
                    icon = { MerchantIcon() },
                    label = "Merchant / Payee",
                    value = transaction.merchant
                )
            }

            if (transaction.description.isNotBlank()) {
                DetailItemRow(
                    icon = { NoteIcon() },
                    label = "Note / Comment",
                    value = transaction.description
                )
            }

            // The row appears whenever balanceAfter is non-null, including a balance of zero.
            transaction.balanceAfter?.let { balAfter ->
                DetailItemRow(
                    icon = { BalanceIcon() },
                    label = "Balance After Transaction",
                    value = formatAmount(balAfter)
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Only SMS_AUTO counts as auto-detected; every other TransactionSource value
                    // is labelled as manual.
                    Icon(
                        if (transaction.source == TransactionSource.SMS_AUTO) Icons.Default.SmartToy else Icons.Default.EditNote,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = if (transaction.source == TransactionSource.SMS_AUTO) "Auto-Detected via Bank SMS" else "Added Manually",
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // The toggle appears only when there is SMS text to show. It flips the shared
                // flag, which the caller holds, so the expanded state can persist across
                // recompositions.
                if (!transaction.smsBody.isNullOrBlank()) {
                    TextButton(onClick = { showSmsBody.value = !showSmsBody.value }) {
                        SmsBodyToggleLabel(showSmsBody)
                    }
                }
            }

            // The blank check is repeated so that a flag left true from an earlier transaction
            // cannot expand an empty panel.
            AnimatedVisibility(visible = showSmsBody.value && !transaction.smsBody.isNullOrBlank()) {
                SmsBodyContent(transaction = transaction)
            }

            // Only a non-blank path pointing to an existing file yields a receipt to show
            val receiptFile = remember(transaction.receiptPath) {
                // The existence check runs only when receiptPath changes. If the file disappears
                // later under the same path, the cached File is still used until the path changes.
                transaction.receiptPath?.takeIf { it.isNotBlank() }?.let { File(it) }?.takeIf { it.exists() }
            }
            if (receiptFile != null) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Attached Payment Receipt",
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelLarge
                        )

                        TextButton(
                            onClick = {
                                try {
                                    // The authority must match a FileProvider declared for this
                                    // package, and the file must sit under one of its configured
                                    // paths. Otherwise getUriForFile throws, which the catch below
                                    // turns into a toast.
                                    val authority = "${context.packageName}.fileprovider"
                                    val uri = FileProvider.getUriForFile(context, authority, receiptFile)
                                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                        // The MIME type is fixed to JPEG whatever the file
                                        // actually contains.
                                        type = "image/jpeg"
                                        putExtra(Intent.EXTRA_STREAM, uri)
                                        // The read grant lets the receiving app open the content
                                        // URI without any storage permission of its own.
                                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    }
                                    context.startActivity(Intent.createChooser(shareIntent, "Share Receipt"))
                                } catch (e: Exception) {
                                    Toast.makeText(context, "Could not share the receipt: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                                }
                            },
                            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
                        ) {
                            ShareReceiptLabel()
                        }
                    }

                    // Coil loads the File directly. Crop fills the 160dp-high frame, so the
                    // preview may cut off parts of the receipt. That is why tapping raises
                    // showFullReceipt for the caller's full-screen view.
                    AsyncImage(
                        model = receiptFile,
                        contentDescription = "Payment Receipt",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .clickable { showFullReceipt.value = true },
                        contentScale = ContentScale.Crop
                    )
                    Text(
                        text = "Tap receipt photo to view full screen",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
                        fontSize = 10.sp
                    )
                }
            }
        }

        HorizontalDivider()

        // The three actions share the width equally through weight(1f), with tight padding so
        // their labels fit side by side.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = { onEditClick(onDismiss, onEdit, transaction) },
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) { EditButtonLabel() }
            OutlinedButton(
                onClick = { shareTransaction(transaction, account, fullDateFmt, context) },
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) { ShareButtonLabel() }
            OutlinedButton(
                onClick = { onDelete(transaction); onDismiss() },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) { TransactionDetailSheetSingletons.deleteButtonLabel(this) }
        }
    }
}
