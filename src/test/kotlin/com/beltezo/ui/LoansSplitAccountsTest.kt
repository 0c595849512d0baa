/*
 * Drives the UI from launch past onboarding through three flows. A loan is recorded, part-paid,
 * settled, reopened, searched and deleted. A bill is split evenly among three members and one is
 * marked paid. An account is added with a bank, renamed and then offered in the add-transaction
 * dialog. Each step waits for text to appear or vanish before the next action.
 */
package com.beltezo.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.waitForNoText
import com.beltezo.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Loans, split bills and accounts, each reached from the start as a user reaches it. Kept at 320dp
 * wide: wider, a text field in a dialog never lets Compose idle under Robolectric
 * (robolectric/robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class LoansSplitAccountsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The bottom bar's item; the drawer (composed while closed, Pro-gated) holds the same label after it. */
    private fun openTab(label: String) {
        compose.waitForText(label)
        compose.onAllNodesWithText(label).onFirst().performClick()
    }

    /** A floating action button's label is kept out of the button's merged node. */
    private fun clickFab(label: String) = compose.onNodeWithText(label, useUnmergedTree = true).performClick()

    /**
     * Lent is the default type, so a borrowed entry taps the other choice first. The helper ends
     * by waiting for the person's name, so the saved loan is listed before the caller goes on.
     */
    private fun addLoan(person: String, amount: String, borrowed: Boolean = false) {
        clickFab("Add Entry")
        if (borrowed) compose.onNodeWithText("I Borrowed").performClick()
        compose.onNodeWithText("Person Name").performTextInput(person)
        compose.onNodeWithText("Amount").performTextInput(amount)
        compose.onNodeWithText("Save").performClick()
        compose.waitForText(person)
    }

    @Test
    fun loanIsPaidInPartSettledReopenedFoundAndDeleted() {
        launchApp(::pastOnboarding)
        openTab("Loans")
        compose.waitForText("Udhar (Loans)")

        addLoan("Ravi", "1000")
        // The entered 1000 is shown with grouping and two decimals.
        compose.waitForText("Due: ₹1,000.00")

        compose.onNodeWithText("Pay/Receive").performClick()
        compose.onNodeWithText("Payment Amount").performTextInput("400")
        compose.onNodeWithText("Record Payment").performClick()
        // Paying 400 of 1000 leaves 600 due.
        compose.waitForText("Due: ₹600.00")

        // Settling takes the loan off the active list. The Settled filter shows it, reopening
        // takes it off that filter, and All Active lists it again.
        compose.onNodeWithText("Settle").performClick()
        compose.waitForNoText("Ravi")
        compose.onNodeWithText("Settled").performClick()
        compose.waitForText("Ravi")
        compose.onNodeWithText("Reopen").performClick()
        compose.waitForNoText("Ravi")
        compose.onNodeWithText("All Active").performClick()
        compose.waitForText("Ravi")

        addLoan("Meena", "250", borrowed = true)
        // Typing "rav" still keeps Ravi, so the search ignores case, and it hides Meena.
        compose.onNodeWithText("Search contacts...").performTextInput("rav")
        compose.waitForNoText("Meena")
        compose.onNodeWithText("Ravi").assertExists()

        // Only Ravi is listed, so just one Delete icon matches, and a confirmation dialog comes
        // before the record is removed.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitForText("Delete Loan Record?")
        compose.onNodeWithText("Delete").performClick()
        compose.waitForNoText("Ravi")
    }

    @Test
    fun evenSplitSharesTheTotalAndMarksAMemberPaid() {
        launchApp(::pastOnboarding)
        openTab("Split")
        compose.waitForText("Split Bills")

        clickFab("New Split")
        compose.onNodeWithText("Title").performTextInput("Dinner")
        compose.onNodeWithText("Total Amount").performTextInput("900")
        // No members yet: nothing to share the total among, so Create is refused.
        compose.onNode(hasText("Create") and hasClickAction()).assertIsNotEnabled()
        compose.onNodeWithText("Members (comma separated)").performTextInput("Asha, Bala, Chirag")
        compose.onNodeWithText("Create").performClick()
        compose.waitForText("Dinner")

        // Member rows stay hidden until this toggle is clicked.
        compose.onNodeWithText("Show members").performClick()
        compose.waitForText("Chirag")
        // 900 split among three is 300 each, so exactly three nodes must show ₹300.00, one per
        // member.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("₹300.00").fetchSemanticsNodes().size == 3 }

        compose.onAllNodesWithText("Mark Paid").onFirst().performClick()
        compose.waitForText("Paid")
        // Marking the first member paid also updates a count that sits inside longer text, hence
        // the substring match.
        compose.waitForText("1 paid", substring = true)
    }

    @Test
    fun accountAddedWithBankReachesTheTransactionDialogAndIsRenamed() {
        launchApp(::pastOnboarding)
        // The drawer's Accounts item is behind the Pro gate; the balance card is not.
        compose.waitForText("Total Balance")
        compose.onNodeWithText("Total Balance").performClick()
        clickFab("Add Account")
        // Picking a bank gives the account a default name, expected as the bank code plus Savings,
        // listed with its 5000 opening balance.
        compose.onNodeWithText("Bank").performClick()
        compose.onNodeWithText("HDFC Bank (HDFC)").performClick()
        compose.onNodeWithText("Opening Balance").performTextInput("5000")
        compose.onNodeWithText("Save").performClick()
        compose.waitForText("HDFC Savings")
        compose.waitForText("₹5,000.00")

        compose.onNodeWithText("HDFC Savings").performClick()
        // performTextReplacement swaps out the whole prefilled name rather than typing after it.
        compose.onNodeWithText("Account Name").performTextReplacement("Salary Account")
        compose.onNodeWithText("Update").performClick()
        compose.waitForNoText("HDFC Savings")
        compose.onNodeWithText("Salary Account").assertExists()

        compose.onNodeWithContentDescription("Back").performClick()
        // The transaction dialog labels each account as its name plus the bank code in
        // parentheses, so the renamed account appears there under its new name.
        compose.onNodeWithContentDescription("Add Transaction").performClick()
        compose.waitForText("Salary Account (HDFC)")
    }
}
