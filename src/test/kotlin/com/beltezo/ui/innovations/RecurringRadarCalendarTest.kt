/*
 * Seeds debit rows dated relative to the current month, launches the app past onboarding and
 * checks two features reached from the dashboard. The recurring list must take in a merchant paid
 * the same amount on the same day in three months in a row, and leave out a one-off purchase. The
 * calendar must narrow its list to the tapped day of the current month. Each test seeds its own
 * rows through seed, which also creates the single account they all belong to.
 */
package com.beltezo.ui.innovations

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.waitForNoText
import com.beltezo.waitForText
import java.util.Calendar
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Recurring radar and financial calendar (job 23), reached from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class RecurringRadarCalendarTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Noon of [day] in the month [monthsBack] months ago. */
    private fun date(day: Int, monthsBack: Int = 0): Long = Calendar.getInstance().apply {
        // Goes back whole months first, then sets the day. The days used here are small enough to
        // exist in every month.
        add(Calendar.MONTH, -monthsBack)
        set(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    /**
     * Each triple is merchant, amount, date. All rows become Shopping debits on one new account.
     */
    private fun seed(vararg txns: Triple<String, Double, Long>) = seedDatabase { db ->
        val account = db.accountDao().insertAccount(Account(name = "HDFC Savings", bank = "HDFC", balance = 50_000.0)).toInt()
        db.transactionDao().insertTransactions(txns.map { (merchant, amount, date) ->
            Transaction(type = TransactionType.DEBIT, amount = amount, accountId = account, category = "Shopping", merchant = merchant, date = date)
        })
    }

    @Test
    fun radarListsABillPaidMonthlyForThreeMonths() {
        // Three 499 payments on the 10th of this month and the two before it. A single 15,000
        // purchase sits last month as the one-off.
        seed(
            Triple("Netflix", 499.0, date(10, 2)),
            Triple("Netflix", 499.0, date(10, 1)),
            Triple("Netflix", 499.0, date(10)),
            Triple("Croma", 15_000.0, date(3, 1))
        )
        launchApp(::pastOnboarding)
        // The dashboard entry carries the number of recurring items found, one here.
        compose.waitForText("Recurring (1)")
        compose.onNodeWithText("Recurring (1)").performClick()
        compose.waitForText("Shopping • Monthly • 3 payments")
        compose.onNodeWithText("Netflix").assertExists()
        compose.onNodeWithText("Covered").assertExists()
        compose.onNodeWithText("Croma").assertDoesNotExist()
    }

    @Test
    fun pickingADayListsExactlyThatDaysTransactions() {
        // The calendar opens on today, whose transaction goes once another day is picked.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        // Uses 2, or 3 when today is the 2nd, so the picked day never falls on today.
        val picked = if (today == 2) 3 else 2
        seed(
            Triple("Zomato", 450.0, date(picked)),
            Triple("Uber", 200.0, date(picked)),
            Triple("Croma", 15_000.0, date(today)),
            Triple("Swiggy", 300.0, date(picked, 1))
        )
        launchApp(::pastOnboarding)
        compose.waitForText("Croma")
        compose.onNodeWithContentDescription("Financial Calendar").performClick()
        compose.waitForText("Transactions on", substring = true)
        // The calendar opens on today, so today's 15,000 row is listed before any day is tapped.
        compose.waitForText("Croma")
        compose.onNodeWithText("$picked").performClick()
        // Waiting for today's row to disappear makes sure the list has switched before the picked
        // day's rows are checked.
        compose.waitForNoText("Croma")
        compose.onNodeWithText("Zomato").assertExists()
        compose.onNodeWithText("Uber").assertExists()
        compose.onNodeWithText("Swiggy").assertDoesNotExist()
    }
}
