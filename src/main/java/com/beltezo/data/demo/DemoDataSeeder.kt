/*
 * Fills the app database with a year of demo finance data through its account, budget, split and
 * transaction DAOs, and can wipe every table again. Seeding runs in a fixed order: accounts are
 * inserted first because their generated ids link the splits and transactions created later.
 * Budgets and two split bills with their members follow, then a loop adds fourteen transactions
 * for each of the last twelve calendar months. Both public methods switch to the IO dispatcher and
 * return a Result instead of throwing. Nothing here checks for existing rows before inserting.
 */
package com.beltezo.data.demo

import com.beltezo.data.db.AppDatabase
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Budget
import com.beltezo.data.db.entities.Split
import com.beltezo.data.db.entities.SplitMember
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.data.db.entities.TransactionType
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The class keeps no state of its own beyond the injected database, so both methods can be called
 * on the single shared instance.
 */
@Singleton
class DemoDataSeeder @Inject constructor(
    private val database: AppDatabase
) {
    /**
     * Populates a realistic 12-month demo dataset (accounts, budgets, splits and
     * monthly transactions) and returns the number of inserted transactions.
     */
    suspend fun seedOneYearRealisticData(): Result<Int> = withContext(Dispatchers.IO) {
        // Any exception from a DAO call ends seeding at that point and becomes Result.failure.
        // This code does not roll back rows inserted before the failure, so a failed run can leave
        // a partial dataset.
        try {
            // The four DAOs are fetched once and reused for every insert below.
            val accountDao = database.accountDao()
            val transactionDao = database.transactionDao()
            val budgetDao = database.budgetDao()
            val splitDao = database.splitDao()

            // 1. Insert Accounts
            val sbiId = accountDao.insertAccount(
                Account(
                    name = "SBI Savings A/C",
                    bank = "SBI",
                    accountNumberLast4 = "4821",
                    balance = 45250.0,
                    colorHex = "#0A5296"
                )
            ).toInt()

            // HDFC is the busiest account: it receives the salary, pays rent and shopping, sends
            // the monthly transfer and pays for the Goa split. The returned Long row id is
            // narrowed with toInt() for those references.
            val hdfcId = accountDao.insertAccount(
                Account(
                    name = "HDFC Salary Primary",
                    bank = "HDFC",
                    accountNumberLast4 = "9012",
                    balance = 118500.0,
                    colorHex = "#004B8D"
                )
            ).toInt()

            // The ICICI id is used for the electricity bill, Netflix and dining transactions.
            val iciciId = accountDao.insertAccount(
                Account(
                    name = "ICICI Everyday Card",
                    bank = "ICICI",
                    accountNumberLast4 = "3319",
                    balance = 22300.0,
                    colorHex = "#A62828"
                )
            ).toInt()

            // The Paytm id is used for Spotify, fuel and the Blinkit order.
            val paytmId = accountDao.insertAccount(
                Account(
                    name = "Paytm / UPI Wallet",
                    bank = "PAYTM",
                    accountNumberLast4 = "5544",
                    balance = 4150.0,
                    colorHex = "#00BAF2"
                )
            ).toInt()

            // The cash account is the only one with a null last-4 value, and only the monthly
            // pharmacy debit uses it.
            val cashId = accountDao.insertAccount(
                Account(
                    name = "Cash Wallet",
                    bank = "CASH",
                    accountNumberLast4 = null,
                    balance = 3200.0,
                    colorHex = "#2E7D32"
                )
            ).toInt()

            // 2. Insert Budgets
            budgetDao.insertBudget(Budget(category = "Groceries", limitAmount = 15000.0, period = "MONTHLY"))
            // Each budget is keyed only by a category string, so it matches a transaction only if
            // the text is identical. Rent, Investment, Subscriptions and Health transactions below
            // have no budget. No generated transaction uses "Entertainment".
            budgetDao.insertBudget(Budget(category = "Food", limitAmount = 10000.0, period = "MONTHLY"))
            budgetDao.insertBudget(Budget(category = "Shopping", limitAmount = 12000.0, period = "MONTHLY"))
            budgetDao.insertBudget(Budget(category = "Transport", limitAmount = 6000.0, period = "MONTHLY"))
            budgetDao.insertBudget(Budget(category = "Bills", limitAmount = 5000.0, period = "MONTHLY"))
            budgetDao.insertBudget(Budget(category = "Entertainment", limitAmount = 3500.0, period = "MONTHLY"))

            // 3. Insert Sample Split Bills
            // Split 1: Goa Trip with Friends
            val goaSplitId = splitDao.insertSplit(
                Split(
                    title = "Goa Friends Vacation 🌴",
                    totalAmount = 24000.0,
                    paidBy = hdfcId,
                    date = System.currentTimeMillis() - (15 * 86400000L) // 15 days ago
                )
            ).toInt()

            // The four shares of 6000.0 add up to the split total of 24000.0, and only the last
            // member is unpaid. The split date is 15 × 86,400,000 ms (one day) = 1,296,000,000 ms
            // before now. That product is computed as a Long because of the L suffix.
            val goaMembers = listOf(
                SplitMember(splitId = goaSplitId, name = "You (Paid)", amount = 6000.0, isPaid = true),
                SplitMember(splitId = goaSplitId, name = "Rohan Sharma", amount = 6000.0, isPaid = true),
                SplitMember(splitId = goaSplitId, name = "Priya Mehta", amount = 6000.0, isPaid = true),
                SplitMember(splitId = goaSplitId, name = "Aman Verma", amount = 6000.0, isPaid = false) // Pending
            )
            // Members can only be inserted after insertSplit, because each one carries the
            // goaSplitId it returned.
            splitDao.insertSplitMembers(goaMembers)

            // Split 2: Flat Utilities
            val flatSplitId = splitDao.insertSplit(
                Split(
                    title = "Flat 402 Wifi & Essentials 🏠",
                    totalAmount = 4500.0,
                    paidBy = sbiId,
                    date = System.currentTimeMillis() - (5 * 86400000L) // 5 days ago
                )
            ).toInt()

            // Three shares of 1500.0 sum to the 4500.0 total, which is paid from the SBI account.
            // The date is 5 days (432,000,000 ms) before now.
            val flatMembers = listOf(
                SplitMember(splitId = flatSplitId, name = "You", amount = 1500.0, isPaid = true),
                SplitMember(splitId = flatSplitId, name = "Rahul S.", amount = 1500.0, isPaid = true),
                SplitMember(splitId = flatSplitId, name = "Sameer K.", amount = 1500.0, isPaid = false) // Pending
            )
            splitDao.insertSplitMembers(flatMembers)

            // 4. Generate realistic 1-year transaction history
            // Each loop pass inserts 14 transactions, so a full run returns 12 * 14 = 168.
            var insertedCount = 0

            // We'll insert standard salary on 1st of every month for 12 months
            // and normal monthly activities over the last 12 months
            for (monthOffset in 11 downTo 0) {
                // Calendar for this month
                val calendar = Calendar.getInstance().apply {
                    // Each pass starts from the current moment and moves back monthOffset months.
                    // Offset 11 is eleven months ago and offset 0 is the current month, so
                    // transactions are inserted oldest first. Only day, hour and minute are set
                    // afterwards, so seconds and milliseconds keep the values of the current time.
                    // For offset 0, days later than today give timestamps in the future.
                    add(Calendar.MONTH, -monthOffset)
                }

                // Salary Credit on 1st of this month
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // The same Calendar is reused and mutated through the whole pass. Each block sets
                // its own day and time before its timestamp is read.
                calendar.set(Calendar.HOUR_OF_DAY, 9)
                calendar.set(Calendar.MINUTE, 30)
                // Calendar.MONTH is zero-based, so the SMS text adds 1. For March, get returns 2
                // and the body reads "01-3", with no zero padding. The balanceAfter of 142500.0
                // and the SMS text are the same every month and are not derived from the account's
                // balance.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.CREDIT,
                        amount = 85000.0, // base salary
                        accountId = hdfcId,
                        category = "Salary",
                        description = "Monthly Salary Credit - TechCorp Solutions",
                        merchant = "TechCorp Solutions Pvt Ltd",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "Your A/C XX9012 is credited by Rs 85000.00 on 01-${calendar.get(Calendar.MONTH)+1} by TECHCORP SALARY. Avl Bal Rs 1,42,500.00 - HDFC Bank",
                        balanceAfter = 142500.0
                    )
                )
                // The counter grows only after an insert returns. If an insert throws, the count
                // is discarded with the failure Result.
                insertedCount++

                // Rent Payment on 3rd
                calendar.set(Calendar.DAY_OF_MONTH, 3)
                calendar.set(Calendar.HOUR_OF_DAY, 11)
                calendar.set(Calendar.MINUTE, 15)
                // Rent is a MANUAL entry, so it carries no smsBody or balanceAfter. Only SMS_AUTO
                // entries here fill those fields.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 18000.0,
                        accountId = hdfcId,
                        category = "Rent",
                        description = "Monthly House Rent Transfer",
                        merchant = "Ramesh Kumar (Landlord)",
                        date = calendar.timeInMillis,
                        source = TransactionSource.MANUAL
                    )
                )
                insertedCount++

                // SIP Investment on 5th
                calendar.set(Calendar.DAY_OF_MONTH, 5)
                calendar.set(Calendar.HOUR_OF_DAY, 10)
                calendar.set(Calendar.MINUTE, 0)
                // The balance in the SMS and balanceAfter is a fixed 65250.0. It does not follow
                // from the SBI opening balance of 45250.0 or from earlier debits.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 10000.0,
                        accountId = sbiId,
                        category = "Investment",
                        description = "Nifty 50 Index Mutual Fund SIP Auto-Debit",
                        merchant = "Zerodha Coin",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "Rs 10000.00 debited from A/C XX4821 towards ZERODHA COIN SIP. Avl Bal Rs 65,250.00 - SBI",
                        balanceAfter = 65250.0
                    )
                )
                insertedCount++

                // Utility Bill (Electricity) on 7th
                calendar.set(Calendar.DAY_OF_MONTH, 7)
                calendar.set(Calendar.HOUR_OF_DAY, 14)
                calendar.set(Calendar.MINUTE, 20)
                // The amount is computed in Int and then added to a Double. (monthOffset × 45) %
                // 300 gives 0 for offset 0 (1850.0), 195 for offset 11 (2045.0) and 270 for offset
                // 6 (2120.0), the highest value reached. The SMS text always says 1850.00 whatever
                // the amount.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 1850.0 + (monthOffset * 45) % 300, // variable fluctuating bill
                        accountId = iciciId,
                        category = "Bills",
                        description = "Electricity Bill BESCOM Payment",
                        merchant = "BESCOM",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "Transaction of INR 1850.00 done on ICICI Bank Card XX3319 at BESCOM. Available Limit INR 1,20,000.00"
                    )
                )
                insertedCount++

                // Utility Bill (Internet / Broadband), also on 7th
                calendar.set(Calendar.HOUR_OF_DAY, 16)
                // Day of month is still 7 from the electricity block. Only the time changes, so
                // this block must stay directly after that one.
                calendar.set(Calendar.MINUTE, 45)
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 1199.0,
                        accountId = sbiId,
                        category = "Bills",
                        description = "Airtel Xstream Fiber High-Speed Internet",
                        merchant = "Airtel Fiber",
                        date = calendar.timeInMillis,
                        source = TransactionSource.MANUAL
                    )
                )
                insertedCount++

                // Account Inter-transfer / Saving Top-up on 10th
                calendar.set(Calendar.DAY_OF_MONTH, 10)
                calendar.set(Calendar.HOUR_OF_DAY, 18)
                calendar.set(Calendar.MINUTE, 10)
                // The transfer names both sides, from HDFC to SBI via toAccountId, and has no
                // merchant. It is the only TRANSFER type generated.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.TRANSFER,
                        amount = 15000.0,
                        accountId = hdfcId,
                        toAccountId = sbiId,
                        category = "Transfer",
                        description = "Emergency Savings Fund Transfer to SBI",
                        date = calendar.timeInMillis,
                        source = TransactionSource.MANUAL
                    )
                )
                insertedCount++

                // Subscription on 12th (Netflix)
                calendar.set(Calendar.DAY_OF_MONTH, 12)
                calendar.set(Calendar.HOUR_OF_DAY, 20)
                calendar.set(Calendar.MINUTE, 0)
                // Netflix is charged to the ICICI card on the 12th at 20:00. Spotify below reuses
                // the same day.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 649.0,
                        accountId = iciciId,
                        category = "Subscriptions",
                        description = "Netflix Premium 4K UHD Monthly",
                        merchant = "Netflix",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "Alert: INR 649.00 spent on ICICI Bank Card XX3319 for NETFLIX RECURRING."
                    )
                )
                insertedCount++

                // Spotify on 12th
                calendar.set(Calendar.HOUR_OF_DAY, 20)
                // The day stays 12 from the Netflix block. Minute 5 puts Spotify five minutes
                // after Netflix, so the two sort in that order by date.
                calendar.set(Calendar.MINUTE, 5)
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 119.0,
                        accountId = paytmId,
                        category = "Subscriptions",
                        description = "Spotify Premium Individual",
                        merchant = "Spotify India",
                        date = calendar.timeInMillis,
                        source = TransactionSource.MANUAL
                    )
                )
                insertedCount++

                // Grocery Run on 14th
                calendar.set(Calendar.DAY_OF_MONTH, 14)
                calendar.set(Calendar.HOUR_OF_DAY, 19)
                calendar.set(Calendar.MINUTE, 30)
                // (monthOffset × 110) % 800 cycles through 0, 110 … 770, 80 and so on. Offset 11
                // gives 1210 % 800 = 410, for an amount of 4260.0. Offset 7 gives the largest
                // value, 770, for an amount of 4620.0. The SMS text stays at 3850.00.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 3850.0 + (monthOffset * 110) % 800,
                        accountId = sbiId,
                        category = "Groceries",
                        description = "Monthly Ration & Household Goods",
                        merchant = "D-Mart Supermarket",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "Rs 3850.00 debited from A/C XX4821 at D-MART POS. Avl Bal Rs 52,400.00 - SBI"
                    )
                )
                insertedCount++

                // Fuel / Petrol on 17th
                calendar.set(Calendar.DAY_OF_MONTH, 17)
                calendar.set(Calendar.HOUR_OF_DAY, 8)
                calendar.set(Calendar.MINUTE, 45)
                // Fuel is a fixed 2800.0 from the Paytm account every month, so the Transport
                // budget of 6000.0 only ever sees this one debit.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 2800.0,
                        accountId = paytmId,
                        category = "Transport",
                        description = "Petrol Full Tank - Hyundai i20",
                        merchant = "Indian Oil Corporation",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "Paid Rs 2800.00 to INDIAN OIL via Paytm UPI from Bank A/c XX5544. UPI Ref: 33491823"
                    )
                )
                insertedCount++

                // Dining Out on 20th
                calendar.set(Calendar.DAY_OF_MONTH, 20)
                calendar.set(Calendar.HOUR_OF_DAY, 21)
                calendar.set(Calendar.MINUTE, 15)
                // (monthOffset × 95) % 600 for offset 11 is 1045 % 600 = 445, for an amount of
                // 2095.0. Offset 6 gives 570, for an amount of 2220.0.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 1650.0 + (monthOffset * 95) % 600,
                        accountId = iciciId,
                        category = "Food",
                        description = "Dinner with Colleagues at Barbeque Nation",
                        merchant = "Barbeque Nation",
                        date = calendar.timeInMillis,
                        source = TransactionSource.MANUAL
                    )
                )
                insertedCount++

                // Online Delivery / Blinkit on 22nd
                calendar.set(Calendar.DAY_OF_MONTH, 22)
                calendar.set(Calendar.HOUR_OF_DAY, 17)
                calendar.set(Calendar.MINUTE, 10)
                // This second Groceries debit goes to the Paytm account on the 22nd, so the
                // monthly Groceries total is the D-Mart amount plus 490.0.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 490.0,
                        accountId = paytmId,
                        category = "Groceries",
                        description = "Milk, Fruits, Bread & Coffee",
                        merchant = "Blinkit Commerce",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "UPI: Rs 490.00 debited from Paytm A/C to BLINKIT. Ref 882310"
                    )
                )
                insertedCount++

                // Shopping on 25th
                calendar.set(Calendar.DAY_OF_MONTH, 25)
                calendar.set(Calendar.HOUR_OF_DAY, 15)
                calendar.set(Calendar.MINUTE, 25)
                // (monthOffset × 150) % 1500 is 0 at offsets 0 and 10 (2499.0), 150 at offset 11
                // (2649.0) and 1350 at offset 9 (3849.0). The SMS always names 25-Nov and 2499.00,
                // whatever month and amount the row has.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 2499.0 + (monthOffset * 150) % 1500,
                        accountId = hdfcId,
                        category = "Shopping",
                        description = "Noise Wireless Earbuds & Books",
                        merchant = "Amazon India",
                        date = calendar.timeInMillis,
                        source = TransactionSource.SMS_AUTO,
                        smsBody = "HDFC Bank: Rs 2499.00 spent on Card XX9012 at AMAZON IN on 25-Nov. Avl Bal Rs 88,400.00"
                    )
                )
                insertedCount++

                // Medical or minor spending on 28th
                calendar.set(Calendar.DAY_OF_MONTH, 28)
                calendar.set(Calendar.HOUR_OF_DAY, 12)
                calendar.set(Calendar.MINUTE, 40)
                // The 28th is the latest day set in any pass. Every month, February included, has
                // that day, so no DAY_OF_MONTH set here rolls over into the next month.
                transactionDao.insertTransaction(
                    Transaction(
                        type = TransactionType.DEBIT,
                        amount = 750.0,
                        accountId = cashId,
                        category = "Health",
                        description = "Vitamins, First Aid & Prescriptions",
                        merchant = "Apollo Pharmacy",
                        date = calendar.timeInMillis,
                        source = TransactionSource.MANUAL
                    )
                )
                insertedCount++
            }

            // The count covers only transactions. The five accounts, six budgets, two splits and
            // seven split members are not counted.
            Result.success(insertedCount)
        } catch (e: Exception) {
            // The caught exception is returned unchanged inside the Result, so callers must check
            // isFailure instead of catching.
            Result.failure(e)
        }
    }

    /**
     * Clears all tables of the database
     */
    suspend fun clearAllData(): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            // This removes the rows of every table the database owns, including any user data, not
            // only the rows seeded above.
            database.clearAllTables()
            // The success value is always true. A failure is reported only through Result.failure
            // below.
            Result.success(true)
        } catch (e: Exception) {
            // Any exception from clearing is wrapped the same way as in the seeding method.
            Result.failure(e)
        }
    }
}
