/*
 * Answers money questions offline from the accounts, transactions, budgets and udhar records
 * passed in, and can turn a typed sentence into a proposed ledger entry. answerQuery is the entry
 * point. It first tries parseNaturalTransaction, and only when that yields nothing does it compute
 * month-to-date totals and test keyword groups in a fixed order, returning the reply of the first
 * group that matches. calculateSafeToSpendToday and detectRecurringBills are public on their own
 * and are also used by answerQuery; the safe-to-spend figure calls detectRecurringBills to size
 * its cushion. Nothing is kept between calls, and month boundaries come from the device's default
 * Calendar at call time.
 */
package com.beltezo.ai

import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Budget
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.db.entities.UdharRecord
import com.beltezo.data.db.entities.UdharType
import com.beltezo.sms.SmsParser
import com.beltezo.data.category.CategoryRegistry.Companion.DEFAULT_EXPENSE_CATEGORIES
import com.beltezo.data.category.CategoryRegistry.Companion.DEFAULT_INCOME_CATEGORIES
import com.beltezo.ui.dashboard.formatAmount
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToInt

object LocalFinanceCopilot {

    /**
     * Spreads the combined balance, minus a cushion, over the days left in the month. Worked
     * example: balance 30,000 on day 22 of a 31-day month gives 10 days left. Remaining budget of
     * 8,000 gives a 25% share of 2,000, and unpaid recurring bills come to 3,000, so the cushion
     * is 3,000. That leaves 27,000 to spend, or 2,700 per day. Budgets are matched to spending by
     * exact category text.
     */
    fun calculateSafeToSpendToday(accounts: List<Account>, transactions: List<Transaction>, budgets: List<Budget>): Double {
        val totalBalance = accounts.sumOf { it.balance }
        // A zero or negative combined balance returns 0 before any date or budget work is done.
        if (totalBalance <= 0.0) return 0.0

        val cal = Calendar.getInstance()
        val totalDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val currentDay = cal.get(Calendar.DAY_OF_MONTH)
        // Today counts as a remaining day. On day 31 of a 31-day month this gives 31 − 31 + 1 = 1,
        // so the later division never divides by zero.
        val daysRemaining = maxOf(1, totalDaysInMonth - currentDay + 1)

        // Get start of current month
        val monthStartCal = cal.clone() as Calendar
        monthStartCal.set(Calendar.DAY_OF_MONTH, 1)
        monthStartCal.set(Calendar.HOUR_OF_DAY, 0)
        monthStartCal.set(Calendar.MINUTE, 0)
        monthStartCal.set(Calendar.SECOND, 0)
        monthStartCal.set(Calendar.MILLISECOND, 0)
        val startMillis = monthStartCal.timeInMillis

        // Only debits dated on or after local midnight of the 1st are counted, and there is no
        // upper bound on the date.
        val monthTransactions = transactions.filter { it.type == TransactionType.DEBIT && it.date >= startMillis }
        val categoryHits = monthTransactions.groupBy { it.category }.mapValues { it.value.sumOf { t -> t.amount } }

        var remainingBudget = 0.0
        budgets.forEach { b ->
            val spent = categoryHits[b.category] ?: 0.0
            // An overspent category adds 0 rather than a negative amount, so overspending in one
            // category does not eat into the headroom left in the others.
            remainingBudget += maxOf(0.0, b.limitAmount - spent)
        }

        // Predict upcoming recurring bills for the rest of the month that haven't been paid yet
        val upcoming = detectRecurringBills(transactions)
        // A bill counts as unpaid when its latest payment in the full history falls before this
        // month. Any bill already paid this month is left out of the cushion.
        val unpaidRecurring = upcoming.filter { it.lastPaidMillis < startMillis }
        val estUnpaidAmount = unpaidRecurring.sumOf { it.estimatedAmount }

        // Keep the larger of 25% of remaining budget or unpaid bills as safety cushion
        val safetyBuffer = maxOf(remainingBudget * 0.25, estUnpaidAmount)
        // When the cushion is larger than the balance, the spendable amount is clamped to 0 rather
        // than going negative.
        val spendableCapital = maxOf(0.0, totalBalance - safetyBuffer)

        val dailyAllocation = spendableCapital / daysRemaining
        return dailyAllocation.coerceAtMost(totalBalance)
    }

    /**
     * Buckets every debit by payee and keeps the buckets that look like repeating charges,
     * returning them with the largest average first. Worked example: amounts 499, 499 and 649
     * average 549, so the tolerance is max(100, 98.8) = 100. All three amounts fall within it,
     * which makes 3 similar amounts and marks the bucket as recurring. By contrast, 100 and 5,000
     * average 2,550 with a tolerance of 459, so neither is similar.
     */
    fun detectRecurringBills(transactions: List<Transaction>): List<RecurringBillEstimate> {
        val debits = transactions.filter { it.type == TransactionType.DEBIT }
        if (debits.isEmpty()) return emptyList()

        val subscriptionKeywords = listOf("netflix", "spotify", "prime", "hotstar", "youtube", "apple", "rent", "emi", "loan", "sip", "mutual", "jio", "airtel", "wifi", "broadband", "electricity", "water", "gas", "insurance", "lic", "gym")
        // One pattern for every keyword, built once per call, that matches a keyword as a whole word.
        val subscriptionKeywordRegex = Regex("\\b(?:${subscriptionKeywords.joinToString("|")})\\b")

        // The key is the merchant when it is non-blank, otherwise the category, trimmed and
        // lowercased. So "Netflix " and "netflix" merge into one bucket, and a merchant named like
        // a category shares that category's bucket.
        val grouped = debits.groupBy { tx ->
            (tx.merchant?.takeIf { it.isNotBlank() } ?: tx.category).trim().lowercase()
        }

        val recurring = mutableListOf<RecurringBillEstimate>()
        grouped.forEach { (merchant, txns) ->
            if (txns.isEmpty()) return@forEach

            // Newest-first order makes first() the latest payment and last() the oldest. The
            // display name, the category hint and the day span all rely on this order.
            val sortedTxns = txns.sortedByDescending { it.date }
            val amounts = sortedTxns.map { it.amount }
            val avg = amounts.average()
            
            // Check consistency of amounts (within 18% of avg, at least 100)
            val amountSimilarCount = amounts.count { abs(it - avg) <= maxOf(100.0, avg * 0.18) }
            // Keywords are whole-word matches on the lowercased group key; the category set is
            // compared exactly, case included, against the newest transaction's category.
            val isSubscriptionHint = subscriptionKeywordRegex.containsMatchIn(merchant) ||
                setOf("Subscriptions", "Rent", "EMI & Loan", "Mobile & Wi-Fi", "Bills", "Insurance").contains(sortedTxns.first().category)

            // Flag as recurring if it occurred at least twice with similar amounts, or if it matches common subscription markers
            if (amountSimilarCount >= 2 || (isSubscriptionHint && avg > 0.0)) {
                // The name and category shown come from the newest transaction, even when older
                // ones in the same bucket have a different category.
                val latest = sortedTxns.first()
                val displayName = latest.merchant?.takeIf { it.isNotBlank() } ?: latest.category

                // Estimate frequency (average whole days between occurrences)
                val freq: Double = if (sortedTxns.size >= 2) {
                    // The span from oldest to newest payment is split into equal gaps. Example:
                    // payments 60 days apart end to end across 3 transactions give 60 / 2 = 30
                    // days, which is labelled Monthly. The millisecond difference is truncated to
                    // whole days before dividing.
                    val diffMillis = sortedTxns.first().date - sortedTxns.last().date
                    val diffDays = (diffMillis / 86_400_000L).toDouble()
                    diffDays / (sortedTxns.size - 1)
                } else {
                    30.0 // Default monthly guess
                }

                // Gaps below 1 day (such as same-day repeats), gaps from 10 to 70 days and gaps
                // from 110 to 300 days all fall through to Monthly.
                val freqLabel = when {
                    freq in 1.0..10.0 -> "Weekly"
                    freq in 70.0..110.0 -> "Quarterly"
                    freq > 300.0 -> "Yearly"
                    else -> "Monthly"
                }

                // estimatedAmount is the mean of every amount in the bucket, including outliers
                // that did not count as similar.
                recurring.add(
                    RecurringBillEstimate(
                        merchant = displayName,
                        category = latest.category,
                        estimatedAmount = avg,
                        occurrences = sortedTxns.size,
                        cadenceLabel = freqLabel,
                        lastPaidMillis = latest.date
                    )
                )
            }
        }

        // Sort by highest cost
        return recurring.sortedByDescending { it.estimatedAmount }
    }

    /**
     * The lowercased query is tested against keyword groups by plain substring checks, and the
     * first group that matches wins. The order is: draft, afford, loans, recurring, safe-to-spend,
     * compare, budget, category, summary, then help. Short keywords can hit inside longer words,
     * so "vs" or "over" can catch unrelated text. Any message with an action word and a number
     * never reaches routing. For example, "spent 500 on loan" becomes an expense draft, not a loan
     * summary.
     */
    fun answerQuery(
        query: String,
        accounts: List<Account>,
        transactions: List<Transaction>,
        budgets: List<Budget>,
        udharRecords: List<UdharRecord>
    ): CopilotReply {
        // Routing uses this lowercased copy, while the draft parser gets the trimmed original so
        // the merchant keeps its casing.
        val lowerQ = query.lowercase().trim()

        // 1. Try natural language parsing for transactions first
        val draft = parseNaturalTransaction(query.trim(), accounts)
        if (draft != null) {
            // A draft that has both income and expense words was already typed as DEBIT, so it is
            // shown as an expense.
            val variant = if (draft.type == TransactionType.CREDIT) "income" else "expense"
            return CopilotReply(
                text = "I prepared a quick $variant entry from your message. Tap Confirm below to save it directly into your local ledger.",
                metrics = listOf(
                    "Amount" to formatAmount(draft.amount),
                    "Category" to draft.category,
                    "Account" to draft.accountLabel
                ),
                proposedTransaction = draft
            )
        }

        val cal = Calendar.getInstance()
        val monthStartCal = cal.clone() as Calendar
        monthStartCal.set(Calendar.DAY_OF_MONTH, 1)
        monthStartCal.set(Calendar.HOUR_OF_DAY, 0)
        monthStartCal.set(Calendar.MINUTE, 0)
        monthStartCal.set(Calendar.SECOND, 0)
        monthStartCal.set(Calendar.MILLISECOND, 0)
        val currentMonthStart = monthStartCal.timeInMillis

        // The month is stepped back before the day is set to 1. In January this rolls the year
        // back as well, giving December 1 of the previous year.
        val lastMonthStartCal = cal.clone() as Calendar
        lastMonthStartCal.add(Calendar.MONTH, -1)
        lastMonthStartCal.set(Calendar.DAY_OF_MONTH, 1)
        lastMonthStartCal.set(Calendar.HOUR_OF_DAY, 0)
        lastMonthStartCal.set(Calendar.MINUTE, 0)
        lastMonthStartCal.set(Calendar.SECOND, 0)
        lastMonthStartCal.set(Calendar.MILLISECOND, 0)
        val lastMonthStart = lastMonthStartCal.timeInMillis

        // This includes every transaction from the start of this month onward, future-dated ones
        // included.
        val currentMonthTxns = transactions.filter { it.date >= currentMonthStart }
        val currentMonthIncome = currentMonthTxns.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount }
        val currentMonthExpense = currentMonthTxns.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }

        // The range is half-open, so a transaction stamped exactly at this month's midnight
        // belongs only to the current month.
        val lastMonthTxns = transactions.filter { it.date in lastMonthStart until currentMonthStart }
        val lastMonthExpense = lastMonthTxns.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }

        val totalBalance = accounts.sumOf { it.balance }
        val safeToSpendToday = calculateSafeToSpendToday(accounts, transactions, budgets)

        // PATH A: Can I afford this?
        if (lowerQ.contains("afford") || lowerQ.contains("buy") || lowerQ.contains("le sakta")) {
            // The first run of digits in the query is taken, with commas removed. "afford 15,000"
            // gives 15000, but "buy 2 phones for 30000" gives 2.
            val amountMatch = Regex("([0-9][0-9,]*(?:\\.[0-9]+)?)").find(lowerQ)
            val targetAmount = amountMatch?.groupValues?.get(1)?.replace(
                ",",
                ""
            )?.toDoubleOrNull()
            // When no positive amount is found, the query falls through to the keyword paths below
            // instead of answering.
            if (targetAmount != null && targetAmount > 0) {
                val remaining = totalBalance - targetAmount
                val budgetTotal = budgets.sumOf { it.limitAmount }
                // Worked example: balance 40,000 and this month's spending 20,000 give a floor of
                // max(5,000, 7,000) = 7,000. A 30,000 purchase leaves 10,000, which is
                // comfortable. A 36,000 purchase leaves 4,000, which is a caution. Anything over
                // 40,000 is not affordable.
                val status = when {
                    targetAmount > totalBalance -> "NOT AFFORDABLE RIGHT NOW — this exceeds your total liquid balance of ${formatAmount(totalBalance)}."
                    remaining < maxOf(5000.0, currentMonthExpense * 0.35) -> "CAUTION — buying this would leave ${formatAmount(remaining)}, cutting tightly into your monthly safety buffer."
                    else -> "YES, COMFORTABLY AFFORDABLE — after spending ${formatAmount(targetAmount)}, you will still have ${formatAmount(remaining)} remaining."
                }
                return CopilotReply(
                    status,
                    listOf(
                        "Purchase Cost" to formatAmount(targetAmount),
                        "Liquid Balance" to formatAmount(totalBalance),
                        "Balance After" to formatAmount(remaining),
                        "Safe Daily Limit" to formatAmount(safeToSpendToday)
                    )
                )
            }
        }

        // PATH 1: Loans & lent (Udhar)
        // Each keyword must begin a word, so "power" or "lower" does not count as "owe".
        if (Regex("\\b(?:loan|owe|udhar|lent|borrow|credit|dues)").containsMatchIn(lowerQ)) {
            // Only unsettled records count, and totals use remainingAmount rather than the
            // original amount, so partial repayments are reflected.
            val lentActive = udharRecords.filter { it.type == UdharType.LENT && !it.isSettled }
            val borrowedActive = udharRecords.filter { it.type == UdharType.BORROWED && !it.isSettled }
            val totalLent = lentActive.sumOf { it.remainingAmount }
            val totalBorrowed = borrowedActive.sumOf { it.remainingAmount }
            val netPosition = totalLent - totalBorrowed
            // Overdue covers both lent and borrowed records. A record with no due date is never
            // overdue, and the comparison uses the clock at this moment.
            val overdue = udharRecords.count { !it.isSettled && it.dueDate != null && it.dueDate < System.currentTimeMillis() }

            // These are the first three active lent records in the order given, not the three
            // largest.
            val topLent = lentActive.take(3).joinToString(", ") { "${it.personName} (${formatAmount(it.remainingAmount)})" }
            val textBuilder = StringBuilder()
            textBuilder.append("You have ${lentActive.size} active lent and ${borrowedActive.size} active borrowed records.")
            if (overdue > 0) textBuilder.append(" Warning: $overdue entry(s) are past due date.")
            if (topLent.isNotBlank()) textBuilder.append("\nTop receivable: $topLent.")

            return CopilotReply(
                text = textBuilder.toString(),
                metrics = listOf(
                    "To Receive" to formatAmount(totalLent),
                    "To Pay Back" to formatAmount(totalBorrowed),
                    "Net Position" to formatAmount(netPosition),
                    "Overdue" to overdue.toString()
                )
            )
        }

        // PATH 2: Recurring Bills
        if (lowerQ.contains("recurring") || lowerQ.contains("subscription") || lowerQ.contains("emi") || lowerQ.contains("radar") || lowerQ.contains("fixed bill") || lowerQ.contains("monthly bill")) {
            val bills = detectRecurringBills(transactions)
            // Each estimate is spread over a month by its frequency label.
            val totalMonthlyCommitments = bills.sumOf { it.monthlyAmount }
            val summary = if (bills.isEmpty()) {
                "No recurring bills or subscriptions detected yet. As you log more monthly charges, Gullak will automatically surface them."
            } else {
                "Detected ${bills.size} recurring charges (${bills.take(4).joinToString(", ") { "${it.merchant} ~${formatAmount(it.estimatedAmount)}" }})."
            }
            return CopilotReply(
                text = summary,
                metrics = listOf(
                    "Detected Items" to bills.size.toString(),
                    "Est. Monthly Load" to formatAmount(totalMonthlyCommitments),
                    "Balance Coverage" to if (totalBalance >= totalMonthlyCommitments) "Covered" else "Shortfall"
                )
            )
        }

        // PATH 3: Safe to spend
        if (lowerQ.contains("safe") || lowerQ.contains("daily limit") || lowerQ.contains("today budget") || lowerQ.contains("spend today") || lowerQ.contains("allowance")) {
            val totalDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            val currentDay = cal.get(Calendar.DAY_OF_MONTH)
            // Uses the same day formula as calculateSafeToSpendToday, so the day count shown
            // matches the one used in the per-day figure.
            val daysRemaining = maxOf(1, totalDaysInMonth - currentDay + 1)
            return CopilotReply(
                text = "Based on your current balances (${formatAmount(totalBalance)}), active budgets, and recurring commitments, you can safely spend ${formatAmount(safeToSpendToday)} per day for the remaining $daysRemaining days of this month.",
                metrics = listOf(
                    "Safe Today" to formatAmount(safeToSpendToday),
                    "Days Left" to "$daysRemaining days",
                    "Month Spent" to formatAmount(currentMonthExpense)
                )
            )
        }

        // PATH 4: Compare with last month
        if (lowerQ.contains("compare") || lowerQ.contains("last month") || lowerQ.contains("vs") || lowerQ.contains("trend")) {
            val diff = currentMonthExpense - lastMonthExpense
            // Example: 12,000 this month against 10,000 last month gives a difference of 2,000,
            // which is 20%. Without last-month spending the percentage stays 0 and the first
            // message is used.
            val pct = if (lastMonthExpense > 0.0) (diff / lastMonthExpense * 100.0).roundToInt() else 0
            // Only an exact zero difference reaches the "matches" message.
            val summary = if (lastMonthExpense == 0.0) {
                "No last-month expenses recorded to compare against yet."
            } else if (diff > 0.0) {
                "Your spending this month is UP by $pct% (${formatAmount(diff)} higher than last month)."
            } else if (diff < 0.0) {
                "Great discipline! Your spending is DOWN by ${abs(pct)}% (${formatAmount(abs(diff))} saved vs last month)."
            } else {
                "Your spending matches last month almost identically."
            }
            return CopilotReply(
                text = summary,
                metrics = listOf(
                    "This Month" to formatAmount(currentMonthExpense),
                    "Last Month" to formatAmount(lastMonthExpense),
                    "Month Income" to formatAmount(currentMonthIncome)
                )
            )
        }

        // PATH 5: Budget queries
        if (lowerQ.contains("budget") || lowerQ.contains("limit") || lowerQ.contains("over")) {
            // Only this month's debits are summed per category, by exact category text.
            val debitsByCat = currentMonthTxns.filter { it.type == TransactionType.DEBIT }.groupBy { it.category }.mapValues { it.value.sumOf { t -> t.amount } }
            // A budget counts as exceeded only when spending is strictly above the limit, so
            // spending exactly equal to the limit is still within.
            val overspentBudgets = budgets.filter { b -> val spent = debitsByCat[b.category] ?: 0.0; spent > b.limitAmount }
            val summary = if (budgets.isEmpty()) {
                "You haven't configured monthly budgets yet. Open Budgets from the Sidebar to set smart category caps."
            } else if (overspentBudgets.isEmpty()) {
                "All ${budgets.size} monthly budgets are currently within limit! Keep pacing smoothly."
            } else {
                "Alert: ${overspentBudgets.size} budget(s) exceeded (${overspentBudgets.joinToString(", ") { it.category }})."
            }
            return CopilotReply(
                text = summary,
                metrics = listOf(
                    "Active Budgets" to budgets.size.toString(),
                    "Exceeded" to overspentBudgets.size.toString(),
                    "Safe Daily" to formatAmount(safeToSpendToday)
                )
            )
        }

        // PATH 6: Check category totals
        val allCats = (DEFAULT_EXPENSE_CATEGORIES + DEFAULT_INCOME_CATEGORIES).distinct()
        // The first category in list order whose lowercased name appears anywhere in the query
        // wins. Food also matches on a few extra words naming it or common delivery services.
        val matchedCat = allCats.firstOrNull { lowerQ.contains(it.lowercase()) || (it == "Food" && (lowerQ.contains("food") || lowerQ.contains("dining") || lowerQ.contains("zomato") || lowerQ.contains("swiggy"))) }
        if (matchedCat != null) {
            // Both debits and credits from this month are counted when either their category
            // equals the match (ignoring case) or their merchant contains the category name.
            val catTxns = currentMonthTxns.filter { it.category.equals(matchedCat, ignoreCase = true) || (it.merchant?.contains(matchedCat, ignoreCase = true) == true) }
            val catTotal = catTxns.sumOf { it.amount }
            return CopilotReply(
                text = "This month under $matchedCat you recorded ${catTxns.size} transaction(s) totaling ${formatAmount(catTotal)}.",
                metrics = listOf(
                    "$matchedCat Total" to formatAmount(catTotal),
                    "Transactions" to "${catTxns.size}",
                    "All-Time Avg/Txn" to formatAmount(if (catTxns.isNotEmpty()) catTotal / catTxns.size else 0.0)
                )
            )
        }

        // PATH 7: Default offline finance summary reporting
        if (lowerQ.contains("balance") || lowerQ.contains("account") || lowerQ.contains("bank") || lowerQ.contains("net worth") || lowerQ.contains("summary") || lowerQ.contains("how much") || lowerQ.contains("spend") || lowerQ.contains("expense") || lowerQ.contains("income")) {
            // Ranks this month's debit categories by their summed amount. On a tie, maxByOrNull
            // keeps the first group encountered.
            val topCat = currentMonthTxns.filter { it.type == TransactionType.DEBIT }.groupBy { it.category }.maxByOrNull { it.value.sumOf { t -> t.amount } }
            val topCatStr = if (topCat != null) "${topCat.key} (${formatAmount(topCat.value.sumOf { it.amount })})" else "None yet"
            // Example: income 50,000 and expense 35,000 give a 30% savings rate. The rate goes
            // negative when expense exceeds income, and is 0 when there is no income.
            val savingsRate = if (currentMonthIncome > 0.0) ((currentMonthIncome - currentMonthExpense) / currentMonthIncome * 100.0).roundToInt() else 0

            return CopilotReply(
                text = "Here is your live on-device snapshot across ${accounts.size} account(s). Top expense category this month: $topCatStr.",
                metrics = listOf(
                    "Total Balance" to formatAmount(totalBalance),
                    "Month Income" to formatAmount(currentMonthIncome),
                    "Month Expense" to formatAmount(currentMonthExpense),
                    "Savings Rate" to "$savingsRate%"
                )
            )
        }

        // PATH 8: General offline greeting/help response
        return CopilotReply(
            text = "I'm Gullak AI — running 100% offline on your device.\nTry asking:\n• \"This month spend & top category\"\n• \"Safe to spend today?\"\n• \"Who owes me money?\"\n• \"Can I afford ₹15,000?\"\n• \"Paid 320 for Zomato via HDFC\" (to log instantly!)",
            metrics = listOf(
                "Balance" to formatAmount(totalBalance),
                "Safe Today" to formatAmount(safeToSpendToday)
            )
        )
    }

    /**
     * Returns null unless there is at least one account, at least one action word, and a positive
     * amount. Each action word includes a trailing space, so a word at the very end of the message
     * does not count.
     */
    private fun parseNaturalTransaction(input: String, accounts: List<Account>): ProposedTransactionDraft? {
        if (accounts.isEmpty()) return null
        val lower = input.lowercase()

        val isExpense = lower.containsAny("paid ", "spent ", "pay ", "bought ", "expense ", "debited ")
        val isIncome = lower.containsAny("received ", "earned ", "salary ", "got ", "income ", "credited ")
        if (!isExpense && !isIncome) return null

        // The currency prefix is optional, so the first digit run anywhere in the text is used.
        // "paid 2 bills of 500" gives 2.
        val amountRegex = Regex("(?:₹|rs\\.?|inr)?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)", RegexOption.IGNORE_CASE)
        val amountMatch = amountRegex.find(lower) ?: return null
        val amount = amountMatch.groupValues[1].replace(
            ",",
            ""
        ).toDoubleOrNull() ?: return null
        if (amount <= 0.0) return null

        // A message with both income and expense words is treated as a debit.
        val type = if (isIncome && !isExpense) TransactionType.CREDIT else TransactionType.DEBIT
        // The first account whose bank or name appears in the text is chosen; otherwise the first
        // account in the list is used.
        val account = accounts.firstOrNull { acc ->
            lower.contains(acc.bank.lowercase()) || lower.contains(acc.name.lowercase())
        } ?: accounts.first()

        // Takes up to 26 allowed characters after the first to/for/on/at/from, then cuts
        // everything from a trailing via/in/from/using/bank/account onward. Example: "Paid 320 for
        // Zomato via HDFC" captures "Zomato via HDFC" and becomes "Zomato".
        val merchant = Regex(
            "(?:to|for|on|at|from)\\s+([A-Za-z0-9 &._-]{2,26})",
            RegexOption.IGNORE_CASE
        ).find(input)?.groupValues?.get(
            1
        )?.replace(Regex("\\b(via|in|from|using|bank|account)\\b.*", RegexOption.IGNORE_CASE), "")?.trim()?.takeIf { it.isNotBlank() }

        // Salary is forced only for credits that mention it. Everything else goes to
        // SmsParser.detectCategory with the merchant, which may be null, and the full text.
        val category = if (type == TransactionType.CREDIT && lower.contains("salary")) "Salary"
        else SmsParser.detectCategory(merchant, input)

        return ProposedTransactionDraft(
            type = type,
            amount = amount,
            category = category,
            merchant = merchant,
            accountId = account.id,
            accountLabel = "${account.name} (${account.bank})",
            description = "Logged via Gullak AI Copilot"
        )
    }

    /**
     * This is a case-sensitive substring test, so callers pass text that is already lowercased.
     */
    private fun String.containsAny(vararg keywords: String): Boolean = keywords.any {
        this.contains(it)
    }
}
