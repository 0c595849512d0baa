package com.beltezo.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

// Receipts a free user may attach; Pro lifts the limit.
private const val FREE_RECEIPT_LIMIT = 5

/** The receipt rule every host of the dialog applies: Pro, or fewer than the free limit stored. */
fun canAttachMoreReceipts(isProActive: Boolean, receiptCount: Int): Boolean =
    isProActive || receiptCount < FREE_RECEIPT_LIMIT

/**
 * Add or edit one transaction. onSave takes the arguments of the view models' addTransaction
 * (type, amount, accountId, category, description, date, toAccountId, merchant, receiptPath);
 * editing hands the stored row and the edited copy to onUpdate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddTransactionDialog(
    accounts: List<Account>,
    expenseCategories: List<String>,
    incomeCategories: List<String>,
    onDismiss: () -> Unit,
    onSave: (TransactionType, Double, Int, String, String, Long, Int?, String?, String?) -> Unit,
    onUpdate: (Transaction, Transaction) -> Unit = { _, _ -> },
    onAddCategory: (String, Boolean) -> Unit = { _, _ -> },
    transactionToEdit: Transaction? = null,
    canAttachMoreReceipts: Boolean = false,
    canUseReceiptOcr: Boolean = false,
    onNavigateToPaywall: (String) -> Unit = {},
    openScanOnStart: Boolean = false
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isEditing = transactionToEdit != null

    val type = remember { mutableStateOf(transactionToEdit?.type ?: TransactionType.DEBIT) }
    val amount = remember {
        mutableStateOf(transactionToEdit?.amount?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() } ?: "")
    }
    val selectedAccount = remember { mutableStateOf<Account?>(null) }
    val selectedToAccount = remember { mutableStateOf<Account?>(null) }
    val selectedCategory = remember {
        mutableStateOf(transactionToEdit?.category ?: expenseCategories.firstOrNull() ?: "Other")
    }
    val merchant = remember { mutableStateOf(transactionToEdit?.merchant ?: "") }
    val description = remember { mutableStateOf(transactionToEdit?.description ?: "") }
    val selectedDateMillis = remember { mutableStateOf(transactionToEdit?.date ?: System.currentTimeMillis()) }
    val receiptPath = remember { mutableStateOf(transactionToEdit?.receiptPath) }

    val accountDropdown = remember { mutableStateOf(false) }
    val toAccountDropdown = remember { mutableStateOf(false) }
    val categoryDropdown = remember { mutableStateOf(false) }
    val showCreateCategoryDialog = remember { mutableStateOf(false) }
    val newCategoryName = remember { mutableStateOf("") }
    val showDatePicker = remember { mutableStateOf(false) }
    val showTimePicker = remember { mutableStateOf(false) }
    val isScanningOcr = remember { mutableStateOf(false) }
    val parseStatusMessage = remember { mutableStateOf<String?>(null) }
    val cameraUri = remember { mutableStateOf<Uri?>(null) }

    val dateFormatter = remember { SimpleDateFormat("dd MMM yyyy", Locale.getDefault()) }
    val timeFormatter = remember { SimpleDateFormat("hh:mm a", Locale.getDefault()) }
    val activeCategories = if (type.value == TransactionType.CREDIT) incomeCategories else expenseCategories

    // Accounts may arrive after the dialog opens; the first list fills the selections once.
    LaunchedEffect(accounts) {
        if (selectedAccount.value == null) {
            selectedAccount.value = accounts.find { it.id == transactionToEdit?.accountId } ?: accounts.firstOrNull()
        }
        if (selectedToAccount.value == null) {
            selectedToAccount.value = accounts.find { it.id == transactionToEdit?.toAccountId }
                ?: accounts.firstOrNull { it.id != selectedAccount.value?.id }
        }
    }

    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraUri.value
        if (saved && uri != null) scope.launch { handleCameraCapture(context, uri, receiptPath) }
    }
    val launchCamera = {
        val file = File(context.cacheDir, "receipt_camera_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        cameraUri.value = uri
        cameraLauncher.launch(uri)
    }
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera()
    }
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { AttachGalleryReceipt(context, uri, receiptPath)() }
    }
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            ReceiptPickedHandler(
                scope, context, receiptPath, isScanningOcr, amount, type, merchant, description,
                selectedCategory, accounts, selectedAccount, parseStatusMessage
            )(uri)
        }
    }

    LaunchedEffect(Unit) {
        if (openScanOnStart && canUseReceiptOcr) scanLauncher.launch("image/*")
    }

    val parsedAmount = amount.value.toDoubleOrNull()
    val canSave = parsedAmount != null && parsedAmount > 0 && selectedAccount.value != null &&
        (type.value != TransactionType.TRANSFER || selectedToAccount.value != null)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { AddTransactionDialogTitle(isEditing, type).invoke() },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Type selector; switching the type starts from the first category of its list.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf<Triple<TransactionType, @Composable () -> Unit, @Composable () -> Unit>>(
                        Triple(TransactionType.DEBIT, expenseChipLabel, expenseChipIcon),
                        Triple(TransactionType.CREDIT, incomeChipLabel, incomeChipIcon),
                        Triple(TransactionType.TRANSFER, transferChipLabel, transferChipIcon)
                    ).forEach { (chipType, label, icon) ->
                        FilterChip(
                            selected = type.value == chipType,
                            onClick = {
                                if (type.value != chipType) {
                                    type.value = chipType
                                    selectedCategory.value = (if (chipType == TransactionType.CREDIT) incomeCategories else expenseCategories)
                                        .firstOrNull() ?: "Other"
                                }
                            },
                            label = label,
                            leadingIcon = icon
                        )
                    }
                }

                OutlinedTextField(
                    value = amount.value,
                    onValueChange = { amount.value = it },
                    label = amountLabel,
                    placeholder = amountPlaceholder,
                    prefix = rupeePrefix,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )

                ExposedDropdownMenuBox(
                    expanded = accountDropdown.value,
                    onExpandedChange = { accountDropdown.value = it }
                ) {
                    AccountDropdownBox(selectedAccount, type, accountDropdown, accounts, selectedToAccount)(this)
                }

                AnimatedVisibility(visible = type.value == TransactionType.TRANSFER) {
                    ToAccountDropdownBox(toAccountDropdown, selectedToAccount, accounts, selectedAccount)(this)
                }

                AnimatedVisibility(visible = type.value != TransactionType.TRANSFER) {
                    CategoryDropdownBox(categoryDropdown, selectedCategory, activeCategories, showCreateCategoryDialog)(this)
                }

                OutlinedTextField(
                    value = merchant.value,
                    onValueChange = { merchant.value = it },
                    label = merchantLabel,
                    placeholder = merchantPlaceholder,
                    leadingIcon = merchantIcon,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                OutlinedTextField(
                    value = description.value,
                    onValueChange = { description.value = it },
                    label = noteLabel,
                    placeholder = notePlaceholder,
                    leadingIcon = noteIcon,
                    modifier = Modifier.fillMaxWidth()
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { showDatePicker.value = true }, modifier = Modifier.weight(1f)) {
                        DateButtonContent(dateFormatter, selectedDateMillis)(this)
                    }
                    OutlinedButton(onClick = { showTimePicker.value = true }, modifier = Modifier.weight(1f)) {
                        TimeButtonContent(timeFormatter, selectedDateMillis)(this)
                    }
                }

                // Receipt: camera and gallery attach a compressed copy; the scan also fills the form.
                val compactPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedButton(
                        onClick = {
                            when {
                                !canAttachMoreReceipts -> onNavigateToPaywall("receipts")
                                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                                    PackageManager.PERMISSION_GRANTED -> launchCamera()
                                else -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                            }
                        },
                        contentPadding = compactPadding,
                        modifier = Modifier.weight(1f)
                    ) { AddTransactionDialogCameraButtonLabel(canAttachMoreReceipts).invoke(this) }
                    OutlinedButton(
                        onClick = {
                            if (canAttachMoreReceipts) galleryLauncher.launch("image/*") else onNavigateToPaywall("receipts")
                        },
                        contentPadding = compactPadding,
                        modifier = Modifier.weight(1f)
                    ) { AddTransactionDialogGalleryButtonLabel(canAttachMoreReceipts).invoke(this) }
                    OutlinedButton(
                        onClick = {
                            if (canUseReceiptOcr) scanLauncher.launch("image/*") else onNavigateToPaywall("receipt_ocr")
                        },
                        enabled = !isScanningOcr.value,
                        contentPadding = compactPadding,
                        modifier = Modifier.weight(1f)
                    ) {
                        OcrButtonIcon(isScanningOcr)()
                        Spacer(Modifier.width(4.dp))
                        OcrButtonLabel(canUseReceiptOcr, isScanningOcr)()
                    }
                }
                receiptPath.value?.let {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Receipt attached", fontSize = 12.sp, modifier = Modifier.weight(1f))
                        TextButton(onClick = { receiptPath.value = null }, content = removeReceiptLabel)
                    }
                }
                parseStatusMessage.value?.let {
                    Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = canSave,
                onClick = {
                    val accountId = selectedAccount.value?.id ?: return@TextButton
                    val value = parsedAmount ?: return@TextButton
                    val isTransfer = type.value == TransactionType.TRANSFER
                    val toAccountId = if (isTransfer) selectedToAccount.value?.id else null
                    val category = if (isTransfer) "Transfer" else selectedCategory.value
                    val merchantOrNull = merchant.value.trim().ifBlank { null }
                    if (transactionToEdit != null) {
                        onUpdate(
                            transactionToEdit,
                            transactionToEdit.copy(
                                type = type.value, amount = value, accountId = accountId,
                                toAccountId = toAccountId, category = category,
                                description = description.value.trim(), merchant = merchantOrNull,
                                date = selectedDateMillis.value, receiptPath = receiptPath.value
                            )
                        )
                    } else {
                        onSave(
                            type.value, value, accountId, category, description.value.trim(),
                            selectedDateMillis.value, toAccountId, merchantOrNull, receiptPath.value
                        )
                    }
                    onDismiss()
                }
            ) { AddTransactionDialogButtonLabel(isEditing, type).invoke(this) }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = dialogCancelLabel) }
    )

    if (showCreateCategoryDialog.value) {
        AlertDialog(
            onDismissRequest = { showCreateCategoryDialog.value = false },
            icon = createCategoryIcon,
            title = createCategoryTitle,
            text = {
                OutlinedTextField(
                    value = newCategoryName.value,
                    onValueChange = { newCategoryName.value = it },
                    placeholder = categoryNamePlaceholder,
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(
                    enabled = newCategoryName.value.isNotBlank(),
                    onClick = {
                        val name = newCategoryName.value.trim()
                        onAddCategory(name, type.value == TransactionType.CREDIT)
                        selectedCategory.value = name
                        newCategoryName.value = ""
                        showCreateCategoryDialog.value = false
                    },
                    content = createCategoryAddLabel
                )
            },
            dismissButton = {
                TextButton(onClick = { showCreateCategoryDialog.value = false }, content = createCategoryCancelLabel)
            }
        )
    }

    if (showDatePicker.value) {
        // The picker works on UTC days: start it on the UTC midnight of the selected local day.
        val local = Calendar.getInstance().apply { timeInMillis = selectedDateMillis.value }
        val utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
        }
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = utcDay.timeInMillis)
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = { DatePickerConfirmButton(datePickerState, selectedDateMillis, showDatePicker)() },
            dismissButton = { TextButton(onClick = { showDatePicker.value = false }, content = datePickerCancelLabel) }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    if (showTimePicker.value) {
        val local = Calendar.getInstance().apply { timeInMillis = selectedDateMillis.value }
        val timePickerState = rememberTimePickerState(
            initialHour = local.get(Calendar.HOUR_OF_DAY),
            initialMinute = local.get(Calendar.MINUTE)
        )
        AlertDialog(
            onDismissRequest = { showTimePicker.value = false },
            title = timePickerTitle,
            text = { TimePicker(state = timePickerState) },
            confirmButton = {
                TextButton(
                    onClick = {
                        local.set(Calendar.HOUR_OF_DAY, timePickerState.hour)
                        local.set(Calendar.MINUTE, timePickerState.minute)
                        selectedDateMillis.value = local.timeInMillis
                        showTimePicker.value = false
                    },
                    content = timePickerOkLabel
                )
            },
            dismissButton = { TextButton(onClick = { showTimePicker.value = false }, content = timePickerCancelLabel) }
        )
    }
}
