/*
 * Launches the app, then delivers hand-built SMS-DELIVER PDUs as the SMS_RECEIVED broadcast to the
 * SmsReceiver it registered. The test reads the receiver's database to check three things. A
 * repeated bank message is stored once, and its account is created or matched by the last four
 * digits, with the balance taken from the message. Nothing is written once the SMS setting is off.
 */
package com.beltezo.sms

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult
import com.beltezo.data.db.entities.TransactionType as EntryType

@RunWith(RobolectricTestRunner::class)
class SmsReceiverTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val debit = "Rs.1,250.00 debited from a/c **1234 on 05-03-24 to ZOMATO LTD. Avl bal: Rs 8,750.50"

    /** GSM 7-bit packing; the texts here use only characters whose GSM code is their ASCII code. */
    private fun packSeptets(text: String): ByteArray {
        // The buffer needs one byte per 8 bits of 7-bit characters, rounded up: 9 characters are
        // 63 bits, and (63 + 7) / 8 = 8 bytes.
        val out = ByteArray((text.length * 7 + 7) / 8)
        text.forEachIndexed { i, c ->
            val bit = i * 7
            // Character i starts at bit 7·i; its low bits are ORed into that byte above the
            // offset, and toByte drops anything past 8 bits. For i = 1 the offset is 7, so only
            // its lowest bit lands in out[0].
            out[bit / 8] = (out[bit / 8].toInt() or (c.code shl (bit % 8))).toByte()
            // At offsets 0 and 1 the 7 bits fit in one byte. Above that they cross into the next
            // byte, which gets the high bits shifted down by 8 minus the offset.
            if (bit % 8 > 1) out[bit / 8 + 1] = (out[bit / 8 + 1].toInt() or (c.code shr (8 - bit % 8))).toByte()
        }
        return out
    }

    /** An SMS-DELIVER PDU: no SMSC, alphanumeric sender, plain 7-bit text, a fixed time stamp. */
    private fun deliverPdu(sender: String, text: String): ByteArray =
        byteArrayOf(0x00, 0x04, ((sender.length * 7 + 3) / 4).toByte(), 0xD0.toByte()) + packSeptets(sender) +
            byteArrayOf(0x00, 0x00, 0x42, 0x30, 0x50, 0x21, 0x43, 0x65, 0x00, text.length.toByte()) + packSeptets(text)

    /**
     * single() throws unless exactly one SmsReceiver is registered on the context when this is
     * called.
     */
    private fun smsReceiver() =
        shadowOf(context).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<SmsReceiver>().single()

    /** As the system delivers an SMS: sent to holders of RECEIVE_SMS, the next one only after the receiver finished. */
    private fun deliverSms(sender: String, text: String) {
        val intent = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(deliverPdu(sender, text)))
            .putExtra("format", "3gpp")
        context.sendBroadcast(intent, Manifest.permission.RECEIVE_SMS)
        shadowOf(Looper.getMainLooper()).idle()
        // When the receiver holds a pending result, waiting on its future (up to 10 seconds) keeps
        // the next delivery from starting before this one finished.
        shadowOf(smsReceiver()).originalPendingResult?.let {
            Shadow.extract<ShadowBroadcastPendingResult>(it).future.get(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun bankSmsIsSavedOnceWithItsAccountAndBalanceOnlyWhileSmsImportIsOn() {
        launchApp { pastOnboarding(it); it[SettingsKeys.SMS_ENABLED] = true }
        // The user granted RECEIVE_SMS; the system sends SMS_RECEIVED holding BROADCAST_SMS.
        shadowOf(context).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.BROADCAST_SMS)

        // The same debit delivered twice must store one row, and the promotional text must store
        // none.
        deliverSms("VM-HDFCBK", debit)
        deliverSms("VM-HDFCBK", debit)
        deliverSms("AD-SWIGGY", "Your OTP for login is 482913. Flat Rs 200 off on your next order!")

        // The checks read through the receiver's own database handle, so they see what the
        // receiver wrote.
        val db = smsReceiver().database
        val tx = runBlocking { db.transactionDao().getAllTransactionsSnapshot() }.single()
        assertEquals(listOf(EntryType.DEBIT, 1250.0, "Food", TransactionSource.SMS_AUTO, debit),
            listOf(tx.type, tx.amount, tx.category, tx.source, tx.smsBody))
        val account = runBlocking { db.accountDao().getAllAccounts().first() }.single()
        assertEquals(listOf(tx.accountId, "HDFC", "1234", 8750.5),
            listOf(account.id, account.bank, account.accountNumberLast4, account.balance))

        // The setting is turned off in the store while the app keeps running. The next debit, with
        // a different amount and balance, must leave both the row count and the balance as they
        // were.
        runBlocking { context.dataStore.edit { it[SettingsKeys.SMS_ENABLED] = false } }
        deliverSms("VM-HDFCBK", debit.replace("1,250.00", "99.00").replace("8,750.50", "8,651.50"))
        assertEquals(1, runBlocking { db.transactionDao().getAllTransactionsSnapshot() }.size)
        assertEquals(8750.5, runBlocking { db.accountDao().getAllAccounts().first() }.single().balance, 0.0)
    }

    @Test
    fun bankSmsGoesToTheAccountEndingInTheDigitsItNames() {
        // Two accounts of one bank are written before launch. The debit names digits 1234, so it
        // must go to the second account, whose returned id is kept; the other account keeps its
        // 300.
        val salary = seedDatabase { db ->
            db.accountDao().insertAccount(Account(name = "HDFC Savings", bank = "HDFC", accountNumberLast4 = "9876", balance = 300.0))
            db.accountDao().insertAccount(Account(name = "HDFC Salary", bank = "HDFC", accountNumberLast4 = "1234")).toInt()
        }
        launchApp { pastOnboarding(it); it[SettingsKeys.SMS_ENABLED] = true }
        shadowOf(context).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.BROADCAST_SMS)

        deliverSms("VM-HDFCBK", debit)

        val db = smsReceiver().database
        assertEquals(salary, runBlocking { db.transactionDao().getAllTransactionsSnapshot() }.single().accountId)
        assertEquals(mapOf("HDFC Savings" to 300.0, "HDFC Salary" to 8750.5),
            runBlocking { db.accountDao().getAllAccounts().first() }.associate { it.name to it.balance })
    }
}
