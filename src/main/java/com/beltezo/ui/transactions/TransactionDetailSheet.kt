package com.beltezo.ui.transactions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ui.components.BankLogoBadge
import com.beltezo.ui.components.CategoryIconBadge
import com.beltezo.ui.theme.BlueTransfer
import com.beltezo.ui.theme.GreenCredit
import com.beltezo.ui.theme.RedDebit
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Bottom sheet with the details of one transaction; the full-screen receipt opens over it and a
 * tap closes it again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionDetailSheet(
    transaction: Transaction,
    accounts: List<Account>,
    onDismiss: () -> Unit,
    onEdit: (Transaction) -> Unit,
    onDelete: (Transaction) -> Unit
) {
    val context = LocalContext.current
    val account = accounts.find { it.id == transaction.accountId }
    val toAccount = transaction.toAccountId?.let { id -> accounts.find { it.id == id } }
    val (typeColor, typeLabel, amountPrefix) = when (transaction.type) {
        TransactionType.CREDIT -> Triple(GreenCredit, "Income", "+")
        TransactionType.DEBIT -> Triple(RedDebit, "Expense", "-")
        TransactionType.TRANSFER -> Triple(BlueTransfer, "Transfer", "")
    }
    val fullDateFmt = remember { SimpleDateFormat("EEE, dd MMM yyyy • hh:mm a", Locale.getDefault()) }
    val showSmsBody = remember(transaction.id) { mutableStateOf(false) }
    val showFullReceipt = remember(transaction.id) { mutableStateOf(false) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        TransactionDetailSheetContent(
            transaction, account, toAccount, typeColor, typeLabel, amountPrefix, fullDateFmt, context,
            showSmsBody, showFullReceipt, onEdit, onDelete, onDismiss
        )
    }

    if (showFullReceipt.value) {
        Dialog(onDismissRequest = { showFullReceipt.value = false }) {
            AsyncImage(
                model = transaction.receiptPath?.let { File(it) },
                contentDescription = "Payment Receipt",
                modifier = Modifier.fillMaxWidth().clickable { showFullReceipt.value = false },
                contentScale = ContentScale.Fit
            )
        }
    }
}

@Composable
internal fun TransactionTypeBadge(label: String, color: Color) {
    Text(
        text = label,
        color = color,
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
    )
}

/** One labelled value of the sheet with its icon in front. */
@Composable
internal fun DetailItemRow(icon: @Composable () -> Unit, label: String, value: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        icon()
        Column {
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
internal fun CategoryRowIcon(transaction: Transaction) {
    CategoryIconBadge(if (transaction.type == TransactionType.TRANSFER) "Transfer" else transaction.category, 36.dp)
}

@Composable
internal fun FromAccountIcon(account: Account?) {
    BankLogoBadge(account?.bank ?: "", size = 36.dp)
}

@Composable
internal fun ToAccountIcon(toAccount: Account) {
    BankLogoBadge(toAccount.bank, size = 36.dp)
}

@Composable
internal fun BankAccountIcon(account: Account?) {
    BankLogoBadge(account?.bank ?: "", size = 36.dp)
}

@Composable
private fun DetailIcon(imageVector: ImageVector) {
    Icon(imageVector, contentDescription = null, modifier = Modifier.size(36.dp).padding(6.dp), tint = MaterialTheme.colorScheme.primary)
}

@Composable
internal fun MerchantIcon() = DetailIcon(Icons.Default.Storefront)

@Composable
internal fun NoteIcon() = DetailIcon(Icons.Default.Notes)

@Composable
internal fun BalanceIcon() = DetailIcon(Icons.Default.AccountBalanceWallet)

@Composable
internal fun SmsBodyToggleLabel(showSmsBody: MutableState<Boolean>) {
    Text(if (showSmsBody.value) "Hide SMS" else "View SMS", fontSize = 12.sp)
}

/** The bank SMS the transaction was read from, as it arrived. */
@Composable
internal fun SmsBodyContent(transaction: Transaction) {
    Surface(
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = transaction.smsBody.orEmpty(),
            fontFamily = FontFamily.Monospace,
            fontSize = 12.sp,
            modifier = Modifier.padding(12.dp)
        )
    }
}

@Composable
private fun ButtonLabel(imageVector: ImageVector, text: String) {
    Icon(imageVector, contentDescription = null, modifier = Modifier.size(15.dp))
    Spacer(Modifier.width(4.dp))
    Text(text, fontSize = 12.sp, maxLines = 1)
}

@Composable
internal fun ShareReceiptLabel() = ButtonLabel(Icons.Default.Share, "Share Receipt")

@Composable
internal fun EditButtonLabel() = ButtonLabel(Icons.Default.Edit, "Edit")

@Composable
internal fun ShareButtonLabel() = ButtonLabel(Icons.Default.Share, "Share")
