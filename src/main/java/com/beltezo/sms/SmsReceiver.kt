/*
 * Listens for incoming SMS broadcasts, joins multipart bodies and passes them to SmsParser, so
 * only messages it recognizes as financial go any further. Saving runs on a background IO
 * coroutine that goAsync keeps alive, and only when the SMS import flag in the DataStore is true.
 * processParsedTransaction skips bodies already stored, picks or creates an account, inserts the
 * transaction, and then updates that account's balance.
 */
package com.beltezo.sms

import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.util.Log
import com.beltezo.data.db.AppDatabase
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SmsReceiver : Hilt_SmsReceiver() {

    @Inject lateinit var database: AppDatabase

    private val TAG = "SmsReceiver"
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later broadcasts can
     * still start their own saves.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt-generated base class injects fields in its onReceive, so database is only
        // usable after this call.
        super.onReceive(context, intent)
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return

        // A long SMS arrives as several parts, and they are concatenated in order so the parser
        // sees the whole text.
        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)!!
        val fullBody = messages.joinToString("") { it.messageBody }
        // If there is no first part, or it has no originating address, the broadcast is dropped
        // before any parsing.
        val sender = messages.firstOrNull()?.originatingAddress ?: return

        Log.d(TAG, "SMS from $sender: ${fullBody.take(50)}...")

        val parsed = SmsParser.parse(sender, fullBody) ?: run {
            Log.d(TAG, "Not a financial SMS, skipping")
            return
        }

        // The broadcast stays open until finish(), so the save is not cut off when onReceive returns.
        val pendingResult = goAsync()
        scope.launch {
            try {
                // The flag is read once per message, and a missing key counts as off because only
                // an explicit true passes.
                if (context.dataStore.data.first()[SettingsKeys.SMS_ENABLED] == true) processParsedTransaction(parsed, fullBody)
                else Log.d(TAG, "SMS import is off, skipping")
            } finally {
                // finish sits in finally so the broadcast is released even when the settings read
                // or the save throws.
                pendingResult.finish()
            }
        }
    }

    private suspend fun processParsedTransaction(parsed: ParsedTransaction, smsBody: String) {
        try {
            val txDao = database.transactionDao()
            val accountDao = database.accountDao()

            // Duplicate check
            val duplicate = txDao.countBySmsBody(smsBody)
            // The full body is the duplicate key, so any stored transaction with identical text
            // causes this SMS to be skipped.
            if (duplicate > 0) {
                Log.d(TAG, "Duplicate SMS, skipping")
                return
            }

            // Find or create account: the account the SMS names by its last four digits comes
            // before the bank's first account.
            var account = parsed.accountLast4?.let { accountDao.getAccountByLast4(it) }
            if (account == null) {
                account = accountDao.getAccountByBank(parsed.bank)
            }

            // A new account is named from the bank code, for example "HDFC" gives "HDFC Account",
            // and starts from the SMS balance or 0.0; the id returned by the insert becomes
            // accountId.
            val accountId = if (account != null) {
                account.id
            } else {
                accountDao.insertAccount(Account(
                    name = "${parsed.bank} Account",
                    bank = parsed.bank,
                    accountNumberLast4 = parsed.accountLast4,
                    balance = parsed.balanceAfter ?: 0.0
                )).toInt()
            }

            // The parser's enum is mapped onto the entity enum by name, and the date is the
            // arrival time rather than any date in the text.
            val tx = Transaction(
                type = if (parsed.type == TransactionType.CREDIT)
                    com.beltezo.data.db.entities.TransactionType.CREDIT
                else
                    com.beltezo.data.db.entities.TransactionType.DEBIT,
                amount = parsed.amount,
                accountId = accountId,
                category = parsed.category,
                description = parsed.description,
                merchant = parsed.merchant,
                date = System.currentTimeMillis(),
                source = TransactionSource.SMS_AUTO,
                smsBody = smsBody,
                balanceAfter = parsed.balanceAfter
            )

            txDao.insertTransaction(tx)

            // Update balance
            if (parsed.balanceAfter != null) {
                accountDao.setBalance(accountId, parsed.balanceAfter)
            } else {
                when (parsed.type) {
                    TransactionType.CREDIT -> accountDao.addToBalance(accountId, parsed.amount)
                    TransactionType.DEBIT -> accountDao.subtractFromBalance(accountId, parsed.amount)
                }
            }

            Log.d(TAG, "✅ Saved ${parsed.type} of ₹${parsed.amount} from ${parsed.bank}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save SMS transaction: ${e.message}", e)
        }
    }
}
