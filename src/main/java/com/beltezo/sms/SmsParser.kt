/*
 * Routes an SMS to the first bank parser whose canHandle accepts it and offers the regex helpers
 * those parsers share. parse trims the body and upper-cases the sender before any parser sees
 * them, so parsers compare against upper-case sender codes. List order decides which parser wins
 * when several match, and a parser exception is logged and turned into null. The helpers take the
 * first match of their patterns in order, and detectCategory maps merchant and description text to
 * a category.
 */
package com.beltezo.sms

import android.util.Log
import java.util.Locale

/**
 * SmsParser — Indian Bank SMS Parser
 *
 * Supported banks include:
 *   SBI, HDFC, ICICI, Axis, PNB, Kotak, BOB, Canara, IDFC, IndusInd,
 *   Yes, Federal, Union, RBL, Bandhan, Airtel Payments, Paytm
 *
 * Extracts: Amount, Type (DEBIT/CREDIT), Merchant, Bank, Category, Balance
 */
object SmsParser {

    private const val TAG = "SmsParser"

    /**
     * Order matters: firstOrNull picks the earliest parser whose canHandle is true, so a body
     * mentioning both SBI and Paytm goes to SbiParser rather than PaytmParser.
     */
    private val parsers: List<BankParser> = listOf(
        SbiParser(),
        HdfcParser(),
        IciciParser(),
        AxisParser(),
        PnbParser(),
        KotakParser(),
        BobParser(),
        CanaraParser(),
        // Others using generic + specific 
        StandardIndianBankParser("INDUSIND", listOf("INDUSIND", "INDUS", "IBL")),
        StandardIndianBankParser("IDFC", listOf("IDFC", "IDFCFB", "IDFC FIRST")),
        StandardIndianBankParser("YES", listOf("YES BANK", "YESBNK", "YESBANK")),
        StandardIndianBankParser("FEDERAL", listOf("FEDERAL", "FEDBNK")),
        StandardIndianBankParser("UNION", listOf("UNION BANK", "UBOI")),
        StandardIndianBankParser("INDIAN", listOf("INDIAN BANK", "INDBNK")),
        StandardIndianBankParser("AU", listOf("AU BANK", "AU SMALL FINANCE", "AUBANK")),
        StandardIndianBankParser("RBL", listOf("RBL BANK", "RBLBNK")),
        StandardIndianBankParser("BANDHAN", listOf("BANDHAN", "BANDHN")),
        StandardIndianBankParser("IDBI", listOf("IDBI", "IDBIBK")),
        StandardIndianBankParser("SC", listOf("STANDARD CHARTERED", "SCBANK")),
        StandardIndianBankParser("HSBC", listOf("HSBC")),
        StandardIndianBankParser("JIO", listOf("JIO PAYMENTS", "JIOPAY", "JIOBANK")),
        StandardIndianBankParser("AIRTEL", listOf("AIRTEL PAYMENTS", "AIRTEL BANK", "AIRBNK")),
        // Always last — UPI and Paytm
        UpiParser(),
        PaytmParser()
    )

    /**
     * Main entry point. Returns a ParsedTransaction or null if this SMS
     * is not a financial transaction (OTP, promo, etc) or parsing failed.
     */
    fun parse(sender: String, body: String): ParsedTransaction? {
        val cleanBody   = body.trim()
        // The root locale keeps upper-casing independent of the device language, so sender codes
        // such as "SBIINB" compare exactly.
        val upperSender = sender.uppercase(Locale.ROOT)

        // Match the sender or content with the known bank parser
        val parser = parsers.firstOrNull { it.canHandle(upperSender, cleanBody) }
            ?: return null

        // Any Exception from a parser yields null, the same result as an unrecognised SMS, so
        // callers see no difference between the two.
        return try {
            parser.parse(upperSender, cleanBody)
        } catch (e: Exception) {
            Log.e(TAG, "Parser ${parser::class.simpleName} failed: ${e.message}")
            null
        }
    }

    // ── Shared extraction helpers ─────────────────────────────────────────────

    /** Extracts '₹1,250.00', 'INR 1250', 'Rs.1250' style amounts */
    fun extractAmount(text: String): Double? {
        // The currency pattern is tried first; the keyword pattern only runs when no Rs, INR or ₹
        // prefix appears, and there the symbol is optional.
        val patterns = listOf(
            Regex("""(?:Rs\.?|INR|₹)\s*([0-9,]+\.?[0-9]*)""", RegexOption.IGNORE_CASE),
            Regex("""(?:debited|credited|spent|withdrawn|deposited)\s+(?:by|of|for|with)?\s*(?:Rs\.?|INR|₹)?\s*([0-9,]+\.?[0-9]*)""", RegexOption.IGNORE_CASE)
        )
        for (p in patterns) {
            val m = p.find(text)
            // Only the first match of the first matching pattern counts: "Rs.1,250.00" gives
            // "1250.00" and then 1250.0. If the captured text does not parse, null is returned
            // without trying the next pattern.
            if (m != null) return m.groupValues[1].replace(",", "").toDoubleOrNull()
        }
        return null
    }

    /** Extracts available/account balance if present */
    fun extractBalance(text: String): Double? {
        // Matching is case-sensitive except for the bracketed first letters, so "Avl Bal" and "avl
        // bal" match; the bare "Bal" form needs a currency marker before the digits.
        val patterns = listOf(
            Regex("""[Aa]vl\.?\s*[Bb]al(?:ance)?\s*(?:is|:)?\s*(?:Rs\.?|INR|₹)?\s*([0-9,]+\.?[0-9]*)"""),
            Regex("""[Aa]vailable\s+[Bb]alance\s*(?:is|:)?\s*(?:Rs\.?|INR|₹)?\s*([0-9,]+\.?[0-9]*)"""),
            Regex("""[Bb]al\s*(?:is|:)?\s*(?:Rs\.?|INR|₹)\s*([0-9,]+\.?[0-9]*)""")
        )
        for (p in patterns) {
            val m = p.find(text)
            if (m != null) return m.groupValues[1].replace(",", "").toDoubleOrNull()
        }
        return null
    }

    /** Extracts last 4 digits of account: "A/C X1234", "card XX5678" */
    fun extractLast4(text: String): String? {
        // Up to eight mask characters (X, x or *) may come before the four captured digits, e.g.
        // "A/C XX5678" gives "5678"; only the first four digits after the mask are kept.
        val pattern = Regex(
            """(?:a/c|account|card|ac)\s*(?:no\.?|number|#)?\s*[Xx*]{0,8}(\d{4})""",
            RegexOption.IGNORE_CASE
        )
        return pattern.find(text)?.groupValues?.get(1)
    }

    /** Auto-categorize by merchant name and description */
    fun detectCategory(merchant: String?, description: String): String {
        // A null merchant adds nothing; merchant and description are joined by a space and
        // lower-cased, e.g. "Zomato" and "paytm" become "zomato paytm".
        val text = ((merchant ?: "") + " " + description).lowercase(Locale.ROOT)
        // The first group with a matching keyword wins, so order breaks ties: "paid to amazon
        // prime" hits "amazon" and becomes Shopping before Subscriptions is checked. Keywords
        // match as substrings, so short ones such as "fd", "rd" or "sip" also match inside longer
        // words.
        return when {
            text.containsAny("salary","sal credit","payroll","stipend") -> "Salary"
            text.containsAny("freelance","upwork","fiverr","consulting","invoice paid") -> "Freelance"
            text.containsAny("dividend","mutual fund payout") -> "Dividends"
            text.containsAny("cashback","reward credit") -> "Cashback"
            text.containsAny("interest credit","int pd","int.pd") -> "Interest"
            text.containsAny("refund","reversal","rev/") -> "Refund"
            text.containsAny("blinkit","zepto","instamart","bigbasket","dmart","grocery","supermarket") -> "Groceries"
            text.containsAny("swiggy","zomato","pizza","burger","restaurant","food","cafe","dhaba","starbucks","kfc","domino") -> "Food"
            text.containsAny("petrol","diesel","hpcl","bpcl","indianoil","fuel","shell","ev charge") -> "Fuel"
            text.containsAny("uber","ola","rapido","metro","cab","auto","fastag") -> "Transport"
            text.containsAny("irctc","makemytrip","goibibo","indigo","air india","hotel","oyo","flight","train") -> "Travel"
            text.containsAny("amazon","flipkart","myntra","ajio","nykaa","meesho","shopping","mall") -> "Shopping"
            text.containsAny("jiofiber","airtel","jio","vi ","bsnl","broadband","wifi","recharge") -> "Mobile & Wi-Fi"
            text.containsAny("netflix","spotify","hotstar","prime","youtube","apple","subscription") -> "Subscriptions"
            text.containsAny("pvr","inox","bookmyshow","movie","cinema","game") -> "Entertainment"
            text.containsAny("hospital","clinic","pharmacy","medicine","doctor","medplus","apollo","pharmeasy","1mg") -> "Health"
            text.containsAny("cultfit","gym","fitness") -> "Fitness"
            text.containsAny("electricity","water","gas","bill payment","bescom","tata power","adani") -> "Bills"
            text.containsAny("rent","nobroker","landlord") -> "Rent"
            text.containsAny("emi","loan","mortgage","bajaj finserv") -> "EMI & Loan"
            text.containsAny("lic","insurance","policybazaar","hdfc ergo") -> "Insurance"
            text.containsAny("investment","mutual fund","zerodha","groww","kite","sip","fd","rd") -> "Investment"
            text.containsAny("school","college","tuition","udemy","coursera") -> "Education"
            text.containsAny("salon","grooming","urban company") -> "Personal Care"
            text.containsAny("atm","cash withdrawal") -> "Cash"
            text.containsAny("transfer","neft","rtgs","imps") -> "Transfer"
            else -> "Other"
        }
    }

    /**
     * Case-insensitive substring test that is true as soon as any keyword occurs anywhere in the
     * receiver string.
     */
    private fun String.containsAny(vararg keywords: String) = keywords.any { this.contains(it, ignoreCase = true) }
}
