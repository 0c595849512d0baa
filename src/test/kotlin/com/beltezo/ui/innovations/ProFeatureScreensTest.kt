/*
 * Before each test, seeds one account and nine transactions spread over this month and last month.
 * Each Pro screen is then composed straight into the launched activity with a fresh NavController,
 * so no navigation route or guard stands in front of it. The expected figures are worked out from
 * the seed. This month's debits total 17,799 and last month's 20,000, giving 37,799 of spend. The
 * two 60,000 salaries give 120,000 of income. The 5,000 transfer counts as neither.
 */
package com.beltezo.ui.innovations

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.launchApp
import com.beltezo.seedDatabase
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.waitForText
import java.util.Calendar
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Pro screens' own content (job 22), composed directly on a seeded ledger. */
@RunWith(RobolectricTestRunner::class)
class ProFeatureScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The 2nd of the month [monthsBack] months ago, at noon. */
    private fun day(monthsBack: Int): Long = Calendar.getInstance().apply {
        add(Calendar.MONTH, -monthsBack)
        set(Calendar.DAY_OF_MONTH, 2)
        set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    /**
     * Today's balance 50,000. This month: salary 60,000 in; rent 12,000, groceries 3,000, food 2,000
     * and 300, a 499 Netflix subscription out; 5,000 moved between accounts. Last month: salary
     * 60,000 in, rent 20,000 out.
     */
    @Before
    fun seedLedger() = seedDatabase { db ->
        val account = db.accountDao().insertAccount(Account(name = "HDFC Savings", bank = "HDFC", balance = 50_000.0)).toInt()
        // Every row is tied to the one seeded account. Rows from the same month share the same
        // timestamp, because their date comes only from day(monthsBack).
        fun txn(type: TransactionType, amount: Double, category: String, monthsBack: Int = 0, merchant: String? = null) =
            Transaction(type = type, amount = amount, accountId = account, category = category, merchant = merchant, date = day(monthsBack))
        db.transactionDao().insertTransactions(
            listOf(
                txn(TransactionType.CREDIT, 60_000.0, "Salary"),
                txn(TransactionType.DEBIT, 12_000.0, "Rent"),
                txn(TransactionType.DEBIT, 3_000.0, "Groceries"),
                txn(TransactionType.DEBIT, 2_000.0, "Food", merchant = "Zomato"),
                txn(TransactionType.DEBIT, 300.0, "Food"),
                txn(TransactionType.DEBIT, 499.0, "Subscriptions", merchant = "Netflix"),
                txn(TransactionType.TRANSFER, 5_000.0, "Transfer"),
                txn(TransactionType.CREDIT, 60_000.0, "Salary", monthsBack = 1),
                txn(TransactionType.DEBIT, 20_000.0, "Rent", monthsBack = 1)
            )
        )
    }

    /**
     * Launches the app with no settings changed, then replaces the activity's whole content with
     * the given screen.
     */
    private fun show(screen: @Composable (NavController) -> Unit) {
        launchApp().onActivity { it.setContent { screen(rememberNavController()) } }
    }

    @Test
    fun xRayShowsTotalSpendAndTopCategories() {
        show { FinancialXRayScreen(it) }
        // 12,000 + 3,000 + 2,000 + 300 + 499 + 20,000 = 37,799. The transfer and the credits are
        // left out.
        compose.waitForText(formatAmount(37_799.0))
        // Rent 32,000 + Groceries 3,000 + Food 2,300 = 37,300, which is 98.7% of 37,799.
        compose.onNodeWithText("Top 3 categories take 98.7% of your spend").assertExists()
        compose.onNodeWithText("${formatAmount(32_000.0)} (84.7%)").assertExists()
        // Food is 2,000 + 300 = 2,300, which is 6.1% of 37,799. Rent's 32,000 on the line above is
        // 84.7%.
        compose.onNodeWithText("${formatAmount(2_300.0)} (6.1%)").assertExists()
        // The 300 and 499 payments together make 799.
        compose.onNodeWithText("2 small payments add up to ${formatAmount(799.0)}").assertExists()
    }

    @Test
    fun moneyFlowShowsIncomeAndWhereItWent() {
        show { MoneyFlowScreen(it) }
        compose.waitForText(formatAmount(120_000.0))
        // The 5,000 transfer appears as a figure of its own.
        compose.onNodeWithText(formatAmount(5_000.0)).assertExists()
        // Essentials are Rent 32,000 plus Groceries 3,000. Lifestyle is Food 2,300 plus the 499
        // subscription.
        compose.onNodeWithText("Essentials: ${formatAmount(35_000.0)}").assertExists()
        compose.onNodeWithText("Lifestyle: ${formatAmount(2_799.0)}").assertExists()
    }

    @Test
    fun timeMachineReplaysLastMonth() {
        show { TimeMachineScreen(it) }
        // The screen opens on the current month, whose income is the single 60,000 salary.
        compose.waitForText("Income: ${formatAmount(60_000.0)}")
        compose.onNodeWithContentDescription("Previous month").performClick()
        // Last month had 60,000 in and 20,000 out, so 40,000 saved. This month's net is 60,000 −
        // 17,799 = 42,201.
        compose.waitForText("Spent: ${formatAmount(20_000.0)}")
        compose.onNodeWithText("Saved: ${formatAmount(40_000.0)}").assertExists()
        // 50,000 today less this month's net 42,201.
        compose.onNodeWithText("Balance at month end: ${formatAmount(7_799.0)}").assertExists()
    }

    @Test
    fun whatIfWorksOutEmiAffordabilityAndSip() {
        show { WhatIfSimulatorScreen(it) }
        compose.onNodeWithText("Purchase price (\u20B9)").performTextInput("100000")
        compose.onNodeWithText("Interest rate (% a year)").performTextInput("12")
        compose.onNodeWithText("Tenure (months)").performTextInput("12")
        // 100,000 at 12%/12 = 1% a month for 12 months. EMI = P·r·(1+r)^n / ((1+r)^n − 1) ≈
        // 8,884.88.
        compose.waitForText("Monthly EMI: ${formatAmount(8_884.88)}")
        // The ledger's surplus: (120,000 - 37,799) over two months.
        compose.onNodeWithText("Your average monthly surplus: ${formatAmount(41_100.5)}").assertExists()
        // 8,884.88 is well below the 41,100.5 surplus.
        compose.onNodeWithText("Affordable: the EMI fits in your monthly surplus").assertExists()
        compose.onNodeWithText("Monthly SIP (\u20B9)").performTextInput("5000")
        compose.onNodeWithText("Expected return (% a year)").performTextInput("12")
        // 5,000 paid at the start of each month for 120 months at 1% a month. 5,000 × ((1.01^120 −
        // 1) / 0.01) × 1.01 ≈ 1,161,695.38.
        compose.waitForText("Value after 10 years: ${formatAmount(1_161_695.38)}")
    }
}
