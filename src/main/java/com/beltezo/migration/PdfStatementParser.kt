/*
 * Turns a bank or expense-tracker PDF statement into draft import rows. parseBankPdf reads the
 * file into memory, pulls text page by page with PDFBox and hands the lines to parseLinesDetailed.
 * If that text is too short or gives no rows, it renders every page to a bitmap, runs ML Kit text
 * recognition and parses those lines instead. parseLinesDetailed groups lines into dated entries,
 * then picks the amount and direction, derives category and merchant, and flags matches against
 * existing transactions. Callers get a PdfParseResult: a failure, a password state, or Success
 * with rows, page count and any stated totals.
 */
package com.beltezo.migration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.sms.SmsParser
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object PdfStatementParser {
    @Volatile private var pdfBoxInitialized = false
    private val displayDateFmt  = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    /**
     * Group 1 is an optional serial number of up to five digits. Group 2 is the date in one of
     * three shapes: day-month-year with slash, dash or dot; day, three-letter month, year; or
     * year-first. Group 3 is the rest of the line, which becomes the first piece of the narration.
     */
    private val rowStartRegex =
        Regex("""^\s*(?:(\d{1,5})\s+)?(\d{1,2}[/\-.]\d{1,2}[/\-.]\d{2,4}|\d{1,2}[\s\-][A-Za-z]{3}[\s\-]\d{2,4}|\d{4}[/\-.]\d{1,2}[/\-.]\d{1,2})\b(.*)$""")

    /**
     * The first alternative is anchored at the end of the text and also accepts one decimal place
     * and an optional trailing dash. The second may match anywhere but needs exactly two decimals
     * or comma grouping. Groups 1 and 2 or groups 3 and 4 are filled depending on which
     * alternative matched. Plain integers without commas, such as serial numbers, never count as
     * amounts; "1,250.00 Dr" yields 1250.00 and Dr.
     */
    private val amountTokenRegex =
        Regex("""(?:₹|Rs\.?|INR)?\s*([0-9][0-9,]*\.[0-9]{1,2}|[0-9]{1,3}(?:,[0-9]{2,3})+)\s*(Cr|Dr)?(?:\s*-\s*)?$|(?:₹|Rs\.?|INR)?\s*([0-9][0-9,]*\.[0-9]{2}|[0-9]{1,3}(?:,[0-9]{2,3})+)\s*(Cr|Dr)?\b""", RegexOption.IGNORE_CASE)

    /**
     * Maps a leading report label to a category name. It is sorted longest first so that
     * "Others(Expense)" is tried before "Others" and "Other", and "Gifts & Charity" before
     * "Gifts".
     */
    private val TRACKER_CATEGORIES: List<Pair<String, String>> = listOf(
        "Personal Care" to "Personal Care",
        "Others(Expense)" to "Other",
        "Others(Income)" to "Other",
        "Gifts & Charity" to "Gifts & Charity",
        "Mobile & Wi-Fi" to "Mobile & Wi-Fi",
        "Home & Repair" to "Home & Repair",
        "Rental Income" to "Rental Income",
        "Gift Received" to "Gift Received",
        "Pocket Money" to "Pocket Money",
        "EMI & Loan" to "EMI & Loan",
        "Taxes & Fees" to "Taxes & Fees",
        "Entertainment" to "Entertainment",
        "Subscriptions" to "Subscriptions",
        "Groceries" to "Groceries",
        "Education" to "Education",
        "Investment" to "Investment",
        "Insurance" to "Insurance",
        "Transport" to "Transport",
        "Freelance" to "Freelance",
        "Dividends" to "Dividends",
        "Shopping" to "Shopping",
        "Business" to "Business",
        "Cashback" to "Cashback",
        "Interest" to "Interest",
        "Medical" to "Health",
        "Friends" to "Friends",
        "Fitness" to "Fitness",
        "Snacks" to "Snacks",
        "Travel" to "Travel",
        "Salary" to "Salary",
        "Refund" to "Refund",
        "Others" to "Other",
        "Health" to "Health",
        "Store" to "Store",
        "Movie" to "Entertainment",
        "Bills" to "Bills",
        "Gifts" to "Gifts & Charity",
        "Bonus" to "Bonus",
        "Food" to "Food",
        "Fuel" to "Fuel",
        "Rent" to "Rent",
        "Cash" to "Cash",
        "Pets" to "Pets",
        "Other" to "Other",
    ).sortedByDescending { it.first.length }

    /**
     * Runs entirely on Dispatchers.IO. onPageProgress is called for each page during text
     * extraction and again for each page if the OCR pass runs, so reported progress can start over
     * from page 1.
     */
    suspend fun parseBankPdf(
        context: Context,
        uri: Uri,
        password: String?,
        existingTransactions: List<Transaction>,
        onPageProgress: (page: Int, total: Int) -> Unit = { _, _ -> },
    ): PdfParseResult = withContext(Dispatchers.IO) {
        if (!pdfBoxInitialized) {
            PDFBoxResourceLoader.init(context.applicationContext)
            pdfBoxInitialized = true
        }

        // A null stream and a thrown exception give different Failure messages; the bytes are
        // reused by both load calls below.
        val bytes = try {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            return@withContext PdfParseResult.Failure("Unable to open PDF: ${e.localizedMessage}")
        } ?: return@withContext PdfParseResult.Failure("Could not read PDF bytes.")

        val allLines = mutableListOf<String>()
        var totalPages = 1

        try {
            // An empty password is treated the same as none, so a document that needs one reports
            // PasswordRequired rather than WrongPassword.
            val doc = if (!password.isNullOrEmpty())
                PDDocument.load(ByteArrayInputStream(bytes), password)
            else
                PDDocument.load(ByteArrayInputStream(bytes))

            doc.use { d ->
                totalPages = max(1, d.numberOfPages)
                // Sorting by position makes the stripper emit text in on-page order rather than
                // content-stream order.
                val stripper = PDFTextStripper().apply { sortByPosition = true }
                for (page in 1..totalPages) {
                    onPageProgress(page, totalPages)
                    // Extracting one page at a time lets progress be reported between pages; blank
                    // pages add no lines.
                    stripper.startPage = page
                    stripper.endPage   = page
                    val pageText = stripper.getText(d)
                    if (pageText.isNotBlank()) allLines += pageText.lines()
                }
            }
        } catch (e: InvalidPasswordException) {
            // The result depends on whether a password was supplied: a rejected password becomes
            // WrongPassword, and a missing one becomes PasswordRequired.
            return@withContext if (!password.isNullOrEmpty()) PdfParseResult.WrongPassword else PdfParseResult.PasswordRequired
        } catch (e: Exception) {
            return@withContext PdfParseResult.Failure("PDF decode error: ${e.localizedMessage ?: "Unsupported PDF"}")
        }

        // Only the first 80 lines are sampled. A PDF with no text layer, or under 40 characters of
        // text, goes straight to OCR.
        val extractedText = allLines.take(80).joinToString("\n")
        if (extractedText.trim().length >= 40) {
            val detailed = parseLinesDetailed(
                rawLines = allLines,
                existingTransactions = existingTransactions,
                totalPages = totalPages,
                usedOcr = false,
            )
            // A text layer that yields no rows also falls through to OCR.
            if (detailed.rows.isNotEmpty()) return@withContext detailed
        }

        // OCR reopens the uri through a file descriptor. totalPages keeps the PDFBox count even if
        // the renderer sees a different one.
        val ocrLines = extractLinesViaOcrAllPages(context, uri, onPageProgress)
        if (ocrLines.isNotEmpty())
            return@withContext parseLinesDetailed(
                rawLines = ocrLines,
                existingTransactions = existingTransactions,
                totalPages = totalPages,
                usedOcr = true,
            )

        // Reached when OCR yields no lines. This is an empty Success rather than a Failure, so
        // callers must check for empty rows.
        PdfParseResult.Success(emptyList(), totalPages, usedOcrFallback = true)
    }

    private suspend fun extractLinesViaOcrAllPages(
        context: Context,
        uri: Uri,
        onProgress: (Int, Int) -> Unit,
    ): List<String> {
        // The recognizer is closed in the also block after buildList, which also covers the early
        // returns when the descriptor cannot be opened.
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        return buildList {
            val fd = try {
                context.contentResolver.openFileDescriptor(uri, "r") ?: return@buildList
            } catch (e: Exception) { return@buildList }
            try {
                fd.use { descriptor ->
                    PdfRenderer(descriptor).use { renderer ->
                        val total = renderer.pageCount
                        repeat(total) { pageIndex ->
                            onProgress(pageIndex + 1, total)
                            renderer.openPage(pageIndex).use { page ->
                                val scale  = if (page.width < 900) 2 else 1
                                val bitmap = Bitmap.createBitmap(
                                    max(1, page.width * scale),
                                    max(1, page.height * scale),
                                    Bitmap.Config.ARGB_8888,
                                )
                                // A new bitmap is transparent, so it is filled white first;
                                // without this, areas the page does not paint would reach the
                                // recognizer as transparent pixels.
                                Canvas(bitmap).drawColor(android.graphics.Color.WHITE)
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                                val text = recognizeBitmapText(recognizer, bitmap)
                                if (text.isNotBlank()) addAll(text.lines())
                                // Recycling here is safe because recognizeBitmapText suspends
                                // until ML Kit has finished with the bitmap.
                                bitmap.recycle()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Keep the lines recognized from the pages read before the failure.
            }
        }.also { recognizer.close() }
    }

    /**
     * Bridges the ML Kit task callbacks to a suspend call. Every failure resumes with an empty
     * string, so one bad page does not stop the page loop. The isActive checks avoid resuming a
     * continuation that has been cancelled.
     */
    private suspend fun recognizeBitmapText(recognizer: TextRecognizer, bitmap: Bitmap): String =
        suspendCancellableCoroutine { cont ->
            try {
                val image = InputImage.fromBitmap(bitmap, 0)
                recognizer.process(image)
                    .addOnSuccessListener { result -> if (cont.isActive) cont.resume(result.text) }
                    .addOnFailureListener { if (cont.isActive) cont.resume("") }
            } catch (_: Exception) { if (cont.isActive) cont.resume("") }
        }

    /**
     * Works in two passes: lines are first grouped into (date, narration) pairs, then each pair
     * becomes an ImportedRowDraft. It is public so already-extracted lines can be parsed directly.
     */
    fun parseLinesDetailed(
        rawLines: List<String>,
        existingTransactions: List<Transaction>,
        totalPages: Int = 1,
        usedOcr: Boolean = false,
    ): PdfParseResult.Success {
        // The first 30 lines decide the report format and the source hint for the whole document.
        val headerBlob = rawLines.take(30).joinToString(" ").lowercase(Locale.ROOT)
        // Dense tracker reports read only the last amount on each entry, and untyped rows default
        // by the report header instead of by narration keywords.
        val isDenseReportFormat = headerBlob.contains("enexpense") ||
            headerBlob.contains("overall expense") ||
            headerBlob.contains("overall income") ||
            (headerBlob.contains("s.no") && headerBlob.contains("category"))
        val sourceLabel = when {
            headerBlob.contains("enexpense") -> "EnExpense"
            headerBlob.contains("walnut") || headerBlob.contains("axio") -> "Axio"
            headerBlob.contains("money manager") -> "Money Manager"
            isDenseReportFormat -> "Expense Report"
            else -> null
        }
        val parsedRows = mutableListOf<Pair<Long, String>>()
        var pendingStartDate: Long? = null
        var pendingNarration = StringBuilder()

        // Emits the current entry with whitespace collapsed. An entry with a blank narration is
        // dropped, and the state is reset either way.
        fun flushPending() {
            val start = pendingStartDate ?: return
            val combined = pendingNarration.toString().replace(Regex("\\s+"), " ").trim()
            if (combined.isNotBlank()) parsedRows += (start to combined)
            pendingNarration = StringBuilder()
            pendingStartDate = null
        }

        var headerTotalIncome: Double? = null
        var headerTotalExpense: Double? = null

        rawLines.forEach { raw ->
            val line = raw.trim()
            if (line.isBlank()) return@forEach
            val low = line.lowercase(Locale.ROOT)

            // Ends the current entry and records the first two-decimal number on the line, so
            // "Total Income 12,500.00" gives 12500.0. A figure without decimals leaves the total
            // null, and a later total line overwrites an earlier one.
            if (low.startsWith("total income")) {
                flushPending()
                headerTotalIncome = Regex("""([0-9][0-9,]*\.[0-9]{2})""").find(line)
                    ?.groupValues?.get(1)?.replace(",", "")?.toDoubleOrNull()
                return@forEach
            }
            if (low.startsWith("total expense")) {
                flushPending()
                headerTotalExpense = Regex("""([0-9][0-9,]*\.[0-9]{2})""").find(line)
                    ?.groupValues?.get(1)?.replace(",", "")?.toDoubleOrNull()
                return@forEach
            }

            // Header and footer lines close the open entry, so page headers are never appended to
            // a narration that runs across pages.
            if (isHeaderOrNoiseLine(low)) { flushPending(); return@forEach }

            val m = rowStartRegex.find(line)
            val startDate = if (m != null) TransactionImportParser.parseFlexibleDate(m.groupValues[2]) else null
            // A line starts a new entry only if the regex matches and the date also parses;
            // otherwise it is treated as continuation text.
            if (m != null && startDate != null) {
                flushPending()
                pendingStartDate = startDate
                pendingNarration = StringBuilder().apply { append(m.groupValues[3].trim()) }
                return@forEach
            }

            // Lines that come before the first dated line are discarded.
            if (pendingStartDate != null) {
                pendingNarration.append(" ").append(line)
            }
        }
        flushPending()

        val rows = mutableListOf<ImportedRowDraft>()
        var seq = 0
        var lastBalance: Double? = null

        for ((date, rawFull) in parsedRows) {
            // seq advances even for entries skipped below for having no amount, so tempId values
            // can have gaps.
            seq++
            val raw = rawFull.replace(Regex("""\s+-\s*$"""), "").trim()
            val amounts = amountTokenRegex.findAll(raw)
                .mapNotNull {
                    // Takes whichever alternative's group matched, strips commas and upper-cases
                    // Cr/Dr for the type check.
                    val value = it.groupValues[1].ifEmpty { it.groupValues[3] }
                        .replace(",", "")
                    val crDr = it.groupValues[2].ifEmpty { it.groupValues[4] }.uppercase(Locale.ROOT)
                    val d = value.toDoubleOrNull()
                    // Amounts of zero or of 100 million and above are rejected as not being
                    // transaction values.
                    if (d != null && d > 0 && d < 100_000_000.0) Triple(d, crDr, it) else null
                }
                .toList()
            if (amounts.isEmpty()) continue

            val amount: Double
            var type: TransactionType?
            var narrationBase: String

            if (!isDenseReportFormat && amounts.size >= 2) {
                // Bank layout: last amount is the running balance, the one before it the transaction amount;
                // the direction follows from how the balance moved.
                val balance = amounts.last().first
                val txnAmount = amounts[amounts.size - 2].first
                var incomeCol = 0.0
                var expenseCol = 0.0
                if (lastBalance != null) {
                    val delta = balance - lastBalance
                    // For example, a previous balance of 10,000.00 followed by a line with 500.00
                    // and 9,500.00 gives a delta of −500. That matches within 1.5, so the row is
                    // an expense. The first row has no previous balance, and a mismatching delta
                    // also leaves the type null for the fallbacks below.
                    if (abs(abs(delta) - txnAmount) <= 1.5) {
                        if (delta >= 0) incomeCol = txnAmount else expenseCol = txnAmount
                    }
                }
                lastBalance = balance
                amount = txnAmount
                type = when {
                    incomeCol > 0 && expenseCol <= 0 -> TransactionType.CREDIT
                    expenseCol > 0 -> TransactionType.DEBIT
                    else -> null
                }
                // Every amount token is removed, including the balance, so the remaining narration
                // holds only text.
                narrationBase = raw.replace(amountTokenRegex, " ").trim()
            } else {
                // Dense reports, and lines with a single amount, use the last amount, and its
                // Cr/Dr suffix decides the direction.
                val amountToken = amounts.last()
                amount = amountToken.first
                type = when (amountToken.second) {
                    "CR"  -> TransactionType.CREDIT
                    "DR"  -> TransactionType.DEBIT
                    else  -> null
                }
                // Only the chosen token is cut out; other numbers stay in the narration.
                narrationBase = raw.removeRange(amountToken.third.range).trim()
            }
            // Fallback order for the type: explicit (Income)/(Expense) markers, then the
            // report-wide default for dense reports, then narration keywords.
            if (type == null) {
                type = when {
                    narrationBase.contains("(Income)", true)  -> TransactionType.CREDIT
                    narrationBase.contains("(Expense)", true) -> TransactionType.DEBIT
                    isDenseReportFormat && headerBlob.contains("overall income") -> TransactionType.CREDIT
                    isDenseReportFormat -> TransactionType.DEBIT
                    else -> detectTypeFromNarration(raw)
                }
            }

            val (derivedCategory, merchantRaw, description) =
                extractTrackerCategoryAndMerchant(narrationBase, isDenseReportFormat)
            // Rows that match an existing transaction start unselected, so by default they are not
            // imported again.
            val duplicate = isDuplicateInExisting(date, amount, type, merchantRaw, derivedCategory, existingTransactions)
            rows += ImportedRowDraft(
                tempId               = seq,
                dateMillis           = date,
                dateDisplay          = displayDateFmt.format(Date(date)),
                type                 = type,
                amount               = amount,
                category             = derivedCategory,
                merchant             = merchantRaw,
                description          = description,
                isDuplicate          = duplicate,
                isSelected           = !duplicate,
            )
        }
        return PdfParseResult.Success(
            rows = rows,
            totalPages = totalPages,
            usedOcrFallback = usedOcr,
            statedIncomeTotal = headerTotalIncome,
            statedExpenseTotal = headerTotalExpense,
            sourceAppHint = sourceLabel,
        )
    }

    /**
     * Returns category, merchant-like detail and display description. A leading known label counts
     * only when it is followed by a non-letter or the end of the text, so "Foodland" does not
     * match "Food". For example, "Medical - pharmacy" gives Health, "pharmacy" and "Health •
     * pharmacy".
     */
    private fun extractTrackerCategoryAndMerchant(
        rawText: String,
        isTrackerReport: Boolean = false,
    ): Triple<String, String?, String> {
        val normalized = rawText.replace(Regex("\\s+"), " ").trim()
        val mapped = TRACKER_CATEGORIES.firstOrNull { (label, _) ->
            normalized.startsWith(label, ignoreCase = true) &&
                (normalized.length == label.length || !normalized[label.length].isLetter())
        }
        if (mapped != null) {
            var category = mapped.second
            val descRaw = normalized.substring(mapped.first.length)
            val desc = descRaw
                .replace(Regex("^\\s*-\\s*"), "")
                .trim()
                .takeIf { it.isNotBlank() && it != "-" }
                ?.take(60)
            // A generic "Other" label is refined from the description text when SmsParser finds
            // something more specific.
            if (category == "Other" && !desc.isNullOrBlank()) {
                val detected = SmsParser.detectCategory(desc, desc)
                if (detected != "Other") category = detected
            }
            val description = buildString {
                append(category)
                if (!desc.isNullOrBlank()) append(" • ").append(desc)
            }
            return Triple(category, desc, description)
        }

        // These shapes are tried only for tracker reports, where a row begins with a category
        // name.
        if (isTrackerReport) {
            // A bare "Category -" entry uses its canonical name only when that name is not "Other"
            // and the text is at most 40 characters.
            if (normalized.endsWith(" -")) {
                val bare = normalized.removeSuffix(" -").trim()
                val canonical = CategoryRegistry.normalizeCategoryName(bare)
                if (canonical != "Other" && bare.length <= 40) {
                    return Triple(canonical, null, canonical)
                }
            } else {
                // Matches one or two capitalised words as the category, followed by a description
                // starting with a lowercase letter, a digit or "+".
                val withDesc = Regex("""^([A-Z][a-zA-Z0-9&/]{1,20}(?:\s+[A-Z][a-zA-Z0-9&/]{1,20})?)\s+([a-z0-9+].*)$""")
                    .find(normalized)
                if (withDesc != null) {
                    val category = CategoryRegistry.normalizeCategoryName(withDesc.groupValues[1])
                    val desc = withDesc.groupValues[2]
                        .replace(Regex("""^\s*-\s*"""), "")
                        .trim()
                        .takeIf { it.isNotBlank() && it != "-" }
                        ?.take(60)
                    if (category != "Other") {
                        val rich = buildString {
                            append(category)
                            if (!desc.isNullOrBlank()) append(" • ").append(desc)
                        }
                        return Triple(category, desc, rich)
                    }
                }
            }
        }

        // Last resort: trims leading and trailing dashes, caps the text at 120 characters and uses
        // a placeholder when nothing is left, then derives merchant and category from it.
        val fallback = normalized
            .replace(Regex("""^\s*-\s*|\s*-\s*$"""), "")
            .trim()
            .take(120)
            .ifBlank { "Imported PDF entry" }
        val merchant = TransactionImportParser.extractCleanMerchant(fallback)
        val derived  = SmsParser.detectCategory(merchant, fallback)
        return Triple(derived, merchant, fallback)
    }

    private fun isDuplicateInExisting(
        dateMillis: Long,
        amount: Double,
        type: TransactionType,
        merchant: String?,
        category: String,
        existing: List<Transaction>,
    ): Boolean {
        // The description passed on combines category and merchant, and the merchant falls back to
        // the category when there is none.
        if (existing.isEmpty()) return false
        return TransactionImportParser.isDuplicateMatch(
            importedDate = dateMillis,
            importedAmount = amount,
            importedType = type,
            importedDescription = "$category ${merchant ?: ""}",
            importedMerchant = merchant ?: category,
            existing = existing,
        )
    }

    /**
     * Keyword check on the lowercased narration. "cr" counts only as a separate word or between
     * slashes, so words that merely contain those letters do not. Anything without a credit
     * keyword is a debit.
     */
    private fun detectTypeFromNarration(text: String): TransactionType {
        val l = text.lowercase(Locale.ROOT)
        return if (l.contains(" cr ") || l.endsWith(" cr") || l.contains("/cr/") ||
            l.contains("credit") || l.contains("deposit") || l.contains("salary") ||
            l.contains("refund") || l.contains("cashback") || l.contains("by transfer") ||
            l.contains("interest"))
            TransactionType.CREDIT
        else
            TransactionType.DEBIT
    }

    /**
     * Column headings are recognised only when their key words appear together, so a narration
     * that mentions "date" or "balance" alone is kept.
     */
    private fun isHeaderOrNoiseLine(lower: String): Boolean =
        lower.startsWith("statement of") ||
        lower.startsWith("page ") ||
        lower.startsWith("report generated") ||
        lower.startsWith("hi,") ||
        lower.startsWith("enexpense") ||
        lower.startsWith("final balance") ||
        lower.contains("opening balance") ||
        lower.contains("closing balance") ||
        lower.contains("brought forward") ||
        lower.contains("carried forward") ||
        (lower.contains("s.no") && lower.contains("date")) ||
        (lower.contains("date") && lower.contains("balance") && lower.contains("narration")) ||
        (lower.contains("txn date") && lower.contains("description"))
}
